/*
 * Runs an analog clock display. playP and playL each post a tick runnable on one shared handler;
 * every tick reads the current time, sets the rotation of the second, minute and hour hands and of
 * a weight image, and then reposts itself 1000 ms later. playP also starts a swinging pendulum
 * animation. stop removes every pending tick. Both loops share gewGrad, so running both makes the
 * weight move twice per second.
 */
package de.obtarex.riefler;

import android.os.Handler;
import android.util.Log;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;

import java.util.Calendar;

public class Player {


    /**
     * The no-argument Handler binds to the looper of the thread that constructs Player, so the
     * ticks run on that thread.
     */
    private final Handler handlerSekundentakt = new Handler();
    String TAG = "RIEFLER Player";

    /**
     * This starts at the float default of 0, so the first tick returns -0.4 and not gewAnfang.
     */
    private float gewGrad;      // aktueller Grad fuer gewichtsposition
    private float gewSchritt = 0.40f;      // Schrittweite pro Sekunde
    private float gewAnfang = 1f;      // Startgrad der gewichtsposition
    private float gewEnde = -17f;      // Endgrad der gewichtsposition

    FullscreenActivity activity_; // Haupt-Activity

    ImageView pendel, imageViewSekundeP, imageViewMinuteP,  imageViewStundeP, imageViewSekundeL, imageViewMinuteL,  imageViewStundeL,imageViewGewichtL,imageViewGewichtP;  // ImageView Zeiger/Struktur...


    Player(FullscreenActivity activity_)
    {

        this.activity_ = activity_;

        // -- Init Zeiger
        this.pendel = activity_.findViewById(R.id.imageViewPendelP);
        this.imageViewSekundeP  = activity_.findViewById(R.id.imageViewSekundeP);
        this.imageViewMinuteP   = activity_.findViewById(R.id.imageViewMinuteP);
        this.imageViewStundeP   = activity_.findViewById(R.id.imageViewStundeP);

        this.imageViewSekundeL  = activity_.findViewById(R.id.imageViewSekundeL);
        this.imageViewMinuteL   = activity_.findViewById(R.id.imageViewMinuteL);
        this.imageViewStundeL   = activity_.findViewById(R.id.imageViewStundeL);
        this.imageViewGewichtL   = activity_.findViewById(R.id.imageViewGewichtL);
        this.imageViewGewichtP   = activity_.findViewById(R.id.imageViewGewichtP);

}


    void playP() {
        Log.d(TAG,"playP");
        Runnable tickRunnable = new Runnable() {
            public void run() {

                Calendar c = Calendar.getInstance();

                float h = c.get(Calendar.HOUR_OF_DAY);

                float m = c.get(Calendar.MINUTE);
                float s = c.get(Calendar.SECOND);

                imageViewSekundeP.setRotation(s*6);
                // The minute hand turns 6 degrees per minute plus 0.1 per second. For example, at
                // 10:30:30 it is at 0.1*30 + 30*6 = 183 degrees.
                imageViewMinuteP.setRotation(0.1f * s+m*6);
                // HOUR_OF_DAY runs from 0 to 23, so the hour hand makes one turn per day. For
                // example, at 10:30 it is at 30/4 + 10*15 = 157.5 degrees.
                imageViewStundeP.setRotation((m/4)+h*15);       // 15 Grad pro Stunde (1/4 pro minute)
                // repeat the same runnable (here)
                handlerSekundentakt.postDelayed(this, 1000);


                imageViewGewichtP.setRotation(getGewichtGrad());

            }
        };
        // post runs the first tick without a delay. After that, each tick schedules the next one
        // itself until stop.
        handlerSekundentakt.post(tickRunnable); // Sekundentakt... (das erste Mal von sofort...)



        // 2. Die Animation setzen
        // Rotate-Animation
        RotateAnimation rotate = new RotateAnimation(-0.5f,0.5f,Animation.RELATIVE_TO_SELF,0.5f,
                Animation.RELATIVE_TO_SELF, 0f );
        // -- Animationsdauer
        rotate.setDuration(1000);
        // -- Animationswiederholung
        rotate.setRepeatCount(RotateAnimation.INFINITE);
        // -- Rueckwaertsanimation
        rotate.setRepeatMode(Animation.REVERSE);
        // -- Animations-Interpolator
        rotate.setInterpolator(new AccelerateDecelerateInterpolator());
        // 3. Animation starten
        pendel.startAnimation(rotate);

    }

    void playL() {
        Log.d(TAG,"playL");
        Runnable tickRunnable = new Runnable() {
            public void run() {

                Calendar c = Calendar.getInstance();

                float h = c.get(Calendar.HOUR_OF_DAY);

                float m = c.get(Calendar.MINUTE);
                float s = c.get(Calendar.SECOND);

                imageViewSekundeL.setRotation(s*6);
                imageViewMinuteL.setRotation(0.1f*s+m*6);
                imageViewStundeL.setRotation((m/4)+h*15);       // 15 Grad pro Stunde (1/4 pro minute)
                // repeat the same runnable (here)
                handlerSekundentakt.postDelayed(this, 1000);

                imageViewGewichtL.setRotation(getGewichtGrad());

            }
        };
        // Unlike playP, playL starts no pendulum animation.
        handlerSekundentakt.post(tickRunnable); // Sekundentakt... (das erste Mal von sofort...)

    }


    /** Ends the tick loops, so a destroyed activity's views are no longer turned. */
    void stop() {
        // A null token removes all callbacks and messages, which ends the loops from both playP
        // and playL.
        handlerSekundentakt.removeCallbacksAndMessages(null);
    }

    private float getGewichtGrad() {


        // Each call subtracts 0.4. Once the value drops below -17, it jumps back to 1, giving a
        // sawtooth of about 45 steps per cycle.
        gewGrad-=gewSchritt;


        if(gewGrad<gewEnde)
            gewGrad=gewAnfang;

        return gewGrad;
    }
}
