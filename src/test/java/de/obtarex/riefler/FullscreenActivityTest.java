/*
 * Robolectric tests that start FullscreenActivity and check the clock it draws. The hand rotations
 * must match the wall time in portrait and in landscape, and the portrait pendulum must carry a
 * rotate animation. The weight's rotation must sink 0.4 degrees per tick, jump back up, and stop
 * moving once the activity is destroyed. Each click on the info button must switch all hint views
 * and the icon colour. Native graphics mode lets the icon bitmap be read pixel by pixel.
 */
package de.obtarex.riefler;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.animation.RotateAnimation;
import android.widget.ImageButton;

import java.util.Arrays;
import java.util.Calendar;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FullscreenActivityTest {

    /**
     * Every hint image and label that the info button shows and hides together; assertHints
     * expects all of them to have the same visibility.
     */
    private static final int[] HINT_VIEWS = {
            R.id.imageViewHinweis1, R.id.textView, R.id.imageViewHinweisAneroid, R.id.textViewAneroid,
            R.id.imageViewHinweisGewicht, R.id.textViewGewicht, R.id.imageViewHinweisSkala, R.id.textViewSkala,
            R.id.imageViewHinweisZifferblatt, R.id.textViewZifferblatt, R.id.imageViewHinweisPendel,
            R.id.textViewPendel, R.id.imageViewInfo, R.id.textViewInfo, R.id.imageViewInfo591, R.id.textView591,
            R.id.imageButtonPfeil, R.id.textViewPfeil};

    /** Seconds, minutes and hours hand angles for a time, as Player's comments give them. */
    private static float[] angles(Calendar c) {
        // The fields are read into floats so that m / 4 is not integer division; for 10:30:20 the
        // result is seconds 120, minutes 0.1*20 + 180 = 182, hours 30/4 + 150 = 157.5.
        float h = c.get(Calendar.HOUR_OF_DAY), m = c.get(Calendar.MINUTE), s = c.get(Calendar.SECOND);
        return new float[] {s * 6, 0.1f * s + m * 6, m / 4 + h * 15};
    }

    /** Starts the activity and checks that its hands stand at the time, read before or after. */
    private static FullscreenActivity startAndCheckHands(int sekunde, int minute, int stunde) {
        // The wall clock can pass a second boundary while setup() runs, so the time is read both
        // before and after starting the activity.
        float[] before = angles(Calendar.getInstance());
        FullscreenActivity activity = Robolectric.buildActivity(FullscreenActivity.class).setup().get();
        float[] after = angles(Calendar.getInstance());
        float[] shown = {activity.findViewById(sekunde).getRotation(),
                activity.findViewById(minute).getRotation(), activity.findViewById(stunde).getRotation()};
        // Arrays.equals is exact, so an exact match with the earlier reading picks it; otherwise
        // the shown angles must match the later reading within the tolerance.
        assertArrayEquals(Arrays.equals(shown, before) ? before : after, shown, 0.001f);
        return activity;
    }

    @Test
    public void portraitHandsShowTheTimeAndThePendulumSwings() {
        FullscreenActivity activity = startAndCheckHands(R.id.imageViewSekundeP, R.id.imageViewMinuteP,
                R.id.imageViewStundeP);
        assertTrue(activity.findViewById(R.id.imageViewPendelP).getAnimation() instanceof RotateAnimation);
    }

    @Test
    @Config(qualifiers = "land")
    public void landscapeHandsShowTheTime() {
        // In landscape the activity returns right after playL, so only the landscape hand views
        // are checked.
        startAndCheckHands(R.id.imageViewSekundeL, R.id.imageViewMinuteL, R.id.imageViewStundeL);
    }

    /**
     * Runs the clock in small steps until the weight has moved, and gives its new angle. Robolectric's
     * frames now and then move the clock a few milliseconds on, so ticks are not counted by time.
     */
    private static float nextTick(View gewicht) {
        float before = gewicht.getRotation();
        // The loop is capped at 20 steps of 100 ms, two seconds of looper time; if the weight
        // never moves, the unchanged angle is returned and the caller's assertion fails.
        for (int i = 0; i < 20 && gewicht.getRotation() == before; i++) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        }
        return gewicht.getRotation();
    }

    @Test
    public void weightSinksEachTickAndIsWoundUpBelowMinus17AndStopsWithTheActivity() {
        ActivityController<FullscreenActivity> controller = Robolectric.buildActivity(FullscreenActivity.class).setup();
        FullscreenActivity activity = controller.get();
        View gewicht = activity.findViewById(R.id.imageViewGewichtP);
        // setup() lets the clock run a tick or two, 0.4 degrees each from 0
        float angle = gewicht.getRotation();
        assertTrue(angle < 0);
        // Starting from 0 and stepping 0.4, the first angle at or below -16.7 is -16.8 (after
        // -16.4), and each step is checked on the way there.
        while (angle > -16.7f) {
            float next = nextTick(gewicht);
            assertEquals(angle - 0.4f, next, 0.001f);
            angle = next;
        }
        assertEquals(-16.8f, angle, 0.001f);
        // The tick after -16.8 shows +1 degree, and the following one sinks 0.4 again to 0.6.
        assertEquals(1f, nextTick(gewicht), 0.001f);
        assertEquals(0.6f, nextTick(gewicht), 0.001f);
        controller.destroy();
        // Five seconds of looper time after destroy leave the angle at 0.6, so no tick runs once
        // onDestroy has stopped the player.
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        assertEquals(0.6f, gewicht.getRotation(), 0.001f);
    }

    private static void assertHints(FullscreenActivity activity, int visibility, int iconColour) {
        for (int id : HINT_VIEWS) {
            // The resource entry name is the failure message, so a mismatch names the view.
            assertEquals(activity.getResources().getResourceEntryName(id), visibility,
                    activity.findViewById(id).getVisibility());
        }
        ImageButton info = activity.findViewById(R.id.imageButtonInfo);
        Bitmap icon = ((BitmapDrawable) info.getDrawable()).getBitmap();
        // The pixel is sampled at x = 4, half-way down the icon; the colours are compared as hex
        // strings so a failure prints them readably.
        assertEquals(Integer.toHexString(iconColour), Integer.toHexString(icon.getPixel(4, icon.getHeight() / 2)));
    }

    @Test
    public void infoIconTogglesTheHints() {
        FullscreenActivity activity = Robolectric.buildActivity(FullscreenActivity.class).setup().get();
        ImageButton info = activity.findViewById(R.id.imageButtonInfo);
        // Two clicks bring the hints and the icon back to their starting state.
        assertHints(activity, View.INVISIBLE, 0xff1976d2);
        info.performClick();
        assertHints(activity, View.VISIBLE, 0xffe65100);
        info.performClick();
        assertHints(activity, View.INVISIBLE, 0xff1976d2);
    }
}
