package de.obtarex.riefler;

import android.app.Activity;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.widget.ImageView;

public class FullscreenActivity extends Activity {

    private Player player;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fullscreen);

        // Player auf dem UI-Thread anlegen (sein Handler bindet an diesen Looper)
        player = new Player(this);
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            player.playL();
            return;
        }
        player.playP();

        // Hinweise erst, wenn das Gehaeuse seine Groesse hat
        final ImageView vbase = findViewById(R.id.imageViewGehaeuse);
        vbase.post(new Runnable() {
            public void run() {
                // Massstab, in dem das Gehaeuse sein Bild zeigt (fitCenter)
                Drawable bild = vbase.getDrawable();
                float ascale = Math.min(vbase.getWidth() / (float) bild.getIntrinsicWidth(),
                        vbase.getHeight() / (float) bild.getIntrinsicHeight());
                Hints.createHints(FullscreenActivity.this, vbase, ascale);
            }
        });
    }

    @Override
    protected void onDestroy() {
        player.stop();
        super.onDestroy();
    }
}
