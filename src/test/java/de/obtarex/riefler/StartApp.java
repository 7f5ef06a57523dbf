/*
 * Each test starts FullscreenActivity in one orientation, advances the main looper, and draws the
 * laid-out decor view into an ARGB_8888 bitmap. It then writes that bitmap as a PNG named after
 * the orientation. Native graphics mode makes the drawing produce real pixels.
 */
package de.obtarex.riefler;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.FileOutputStream;
import java.io.IOException;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

/**
 * The start command (see README): launches the app as Android would, with Robolectric as the
 * host, lets its clock run a few seconds and writes the screen to target/start-*.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    private static void start(String name) throws IOException {
        FullscreenActivity activity = Robolectric.buildActivity(FullscreenActivity.class).setup().get();
        // Three seconds of looper time let the clock tick before the screen is captured.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        View screen = activity.getWindow().getDecorView();
        // The bitmap takes the decor view's size after setup() has laid it out.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        // The target directory must already exist, or FileOutputStream throws and the test fails;
        // try-with-resources closes the stream.
        try (FileOutputStream out = new FileOutputStream("target/start-" + name + ".png")) {
            // PNG is lossless, so the quality value of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    @Test
    public void portrait() throws IOException {
        start("portrait");
    }

    @Test
    @Config(qualifiers = "land")
    public void landscape() throws IOException {
        start("landscape");
    }
}
