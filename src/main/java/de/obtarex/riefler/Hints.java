/*
 * Builds an overlay of hint graphics and text over a base image and opens help dialogs from it.
 * createHints decodes and scales the bitmaps by ascale. It places eight hint line/text pairs, an
 * arrow with text and an info button at fixed fractions of the base view's height, all at one
 * shared x position. It then hides the overlay and wires the listeners. The info button toggles
 * the whole overlay. Tapping any hint line or text calls showHint with that hint's key. showHint
 * waits 100 ms, then resolves an asset file and a title string for the key and hands them to
 * Functions.showTextView. Positions come from the views' current sizes, so createHints gives
 * useful results only once layout has measured them.
 */
package de.obtarex.riefler;

import android.app.Activity;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.IOException;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

public class Hints extends Activity {
    /**
     * Static so the info button's listener can swap between the plus and minus icons; these fields
     * are set by createHints.
     */
    private static Bitmap scaledPfeil = null;
    private static Bitmap scaledInfoIcon = null;
    private static Bitmap unscaledPfeil = null;
    private static Bitmap unscaledHinweislinie = null;
    private static Bitmap unscaledInfolinie = null;
    private static Bitmap scaledInfoIconMinus = null;
    private static Bitmap unscaledInfoIcon = null;
    private static Bitmap unscaledInfoIconMinus = null;

    // Hinweise initieren ...
    public static void createHints(final Activity activity, ImageView vbase, float ascale)
    {
        // Decodes the originals. Each scaled copy below multiplies width and height by ascale and
        // truncates, e.g. 200x40 at ascale 1.5 becomes 300x60. An ascale small enough to truncate
        // a size to 0 makes createScaledBitmap throw.
        unscaledPfeil = BitmapFactory.decodeResource(activity.getResources(), R.drawable.pfeilhoch);
        unscaledInfoIcon = BitmapFactory.decodeResource(activity.getResources(), R.drawable.info_icon);
        unscaledInfoIconMinus = BitmapFactory.decodeResource(activity.getResources(), R.drawable.info_icon_minus);

        unscaledHinweislinie = BitmapFactory.decodeResource(activity.getResources(), R.drawable.hinweislinie);
        unscaledInfolinie = BitmapFactory.decodeResource(activity.getResources(), R.drawable.infolinie);
        // This one scaled line bitmap is shared by hints 1 to 6; scaledInfolinie is shared by the
        // info hint and hint 8.
        Bitmap scaledHinweislinie = Bitmap.createScaledBitmap(unscaledHinweislinie, (int) (unscaledHinweislinie.getWidth() * ascale), (int) (unscaledHinweislinie.getHeight() * ascale), true);
        // The unscaled line bitmaps are needed only to make the scaled copies, so they are
        // recycled and cleared right away.
        unscaledHinweislinie.recycle();
        unscaledHinweislinie = null;
        Bitmap scaledInfolinie = Bitmap.createScaledBitmap(unscaledInfolinie, (int) (unscaledInfolinie.getWidth() * ascale), (int) (unscaledInfolinie.getHeight() * ascale), true);
        unscaledInfolinie.recycle();
        unscaledInfolinie = null;

        // Hinweis 1 initieren ...
        final ImageView vhinweis1 = activity.findViewById(R.id.imageViewHinweis1);
        vhinweis1.setImageBitmap(scaledHinweislinie);
        // gemeinsame x-Position aller Hinweise
        float ax = vbase.getX() + vbase.getWidth() / 2 - vhinweis1.getWidth() * 2f / 2;
        // Centres the hint line at 38% of the base height, e.g. base y 0, height 1000 and hint
        // height 100 give ay 330.
        float ay = vbase.getY() + (0.38f) * vbase.getHeight() - vhinweis1.getHeight() / 2;
        vhinweis1.setX(ax);
        vhinweis1.setY(ay);
        final TextView vhinweis1Text = activity.findViewById(R.id.textView);
        vhinweis1Text.setX(ax);
        // Puts the text's bottom edge at 80% of the line image's height, e.g. ay 330, line height
        // 100 and text height 40 give 370. Every hint below repeats this pattern.
        vhinweis1Text.setY(ay + 0.8f * vhinweis1.getHeight() - 1 * vhinweis1Text.getHeight());

        // Hinweis 2 initieren ...
        final ImageView vhinweisAneroid = activity.findViewById(R.id.imageViewHinweisAneroid);
        vhinweisAneroid.setImageBitmap(scaledHinweislinie);
        // Same centring as hint 1, at 32% of the base height; ay is reused for each hint.
        ay = vbase.getY() + (0.32f) * vbase.getHeight() - vhinweisAneroid.getHeight() / 2;
        vhinweisAneroid.setX(ax);
        vhinweisAneroid.setY(ay);
        final TextView vhinweisAneroidText = activity.findViewById(R.id.textViewAneroid);
        vhinweisAneroidText.setX(ax);
        vhinweisAneroidText.setY(ay + 0.8f * vhinweisAneroid.getHeight() - 1 * vhinweisAneroidText.getHeight());

        // Hinweis 3 initieren ...
        final ImageView vhinweisGewicht = activity.findViewById(R.id.imageViewHinweisGewicht);
        vhinweisGewicht.setImageBitmap(scaledHinweislinie);
        // Centred at 16% of the base height.
        ay = vbase.getY() + (0.16f) * vbase.getHeight() - vhinweisGewicht.getHeight() / 2;
        vhinweisGewicht.setX(ax);
        vhinweisGewicht.setY(ay);
        final TextView vhinweisGewichtText = activity.findViewById(R.id.textViewGewicht);
        vhinweisGewichtText.setX(ax);
        vhinweisGewichtText.setY(ay + 0.8f * vhinweisGewicht.getHeight() - 1 * vhinweisGewichtText.getHeight());

        // Hinweis 4 initieren ...
        final ImageView vhinweisSkala = activity.findViewById(R.id.imageViewHinweisSkala);
        vhinweisSkala.setImageBitmap(scaledHinweislinie);
        // Centred at 89% of the base height, the lowest hint line.
        ay = vbase.getY() + (0.89f) * vbase.getHeight() - vhinweisSkala.getHeight() / 2;
        vhinweisSkala.setX(ax);
        vhinweisSkala.setY(ay);
        final TextView vhinweisSkalaText = activity.findViewById(R.id.textViewSkala);
        vhinweisSkalaText.setX(ax);
        vhinweisSkalaText.setY(ay + 0.8f * vhinweisSkala.getHeight() - 1 * vhinweisSkalaText.getHeight());

        // Hinweis 5 initieren ...
        final ImageView vhinweisZifferblatt = activity.findViewById(R.id.imageViewHinweisZifferblatt);
        vhinweisZifferblatt.setImageBitmap(scaledHinweislinie);
        // Centred at 23% of the base height.
        ay = vbase.getY() + (0.23f) * vbase.getHeight() - vhinweisZifferblatt.getHeight() / 2;
        vhinweisZifferblatt.setX(ax);
        vhinweisZifferblatt.setY(ay);
        final TextView vhinweisZifferblattText = activity.findViewById(R.id.textViewZifferblatt);
        vhinweisZifferblattText.setX(ax);
        vhinweisZifferblattText.setY(ay + 0.8f * vhinweisZifferblatt.getHeight() - 1 * vhinweisZifferblattText.getHeight());

        // Hinweis 6 initieren ...
        final ImageView vhinweisPendel = activity.findViewById(R.id.imageViewHinweisPendel);
        vhinweisPendel.setImageBitmap(scaledHinweislinie);
        // Centred at 80% of the base height.
        ay = vbase.getY() + (0.8f) * vbase.getHeight() - vhinweisPendel.getHeight() / 2;
        vhinweisPendel.setX(ax);
        vhinweisPendel.setY(ay);
        final TextView vhinweisPendelText = activity.findViewById(R.id.textViewPendel);
        vhinweisPendelText.setX(ax);
        vhinweisPendelText.setY(ay + 0.8f * vhinweisPendel.getHeight() - 1 * vhinweisPendelText.getHeight());

        // The arrow and both info icons stay in static fields for the toggle listener; their
        // unscaled sources are kept as well.
        scaledPfeil = Bitmap.createScaledBitmap(unscaledPfeil, (int) (unscaledPfeil.getWidth() * ascale), (int) (unscaledPfeil.getHeight() * ascale), true);
        scaledInfoIcon = Bitmap.createScaledBitmap(unscaledInfoIcon, (int) (unscaledInfoIcon.getWidth() * ascale), (int) (unscaledInfoIcon.getHeight() * ascale), true);
        scaledInfoIconMinus = Bitmap.createScaledBitmap(unscaledInfoIconMinus, (int) (unscaledInfoIconMinus.getWidth() * ascale), (int) (unscaledInfoIconMinus.getHeight() * ascale), true);

        // das ist das Pfeilicon in den Hinweisen links
        final ImageButton vpfeilicon = activity.findViewById(R.id.imageButtonPfeil);
        vpfeilicon.setImageBitmap(scaledPfeil);
        vpfeilicon.setX(ax);
        // The arrow sits directly below hint 1's line, and its text directly below the arrow.
        vpfeilicon.setY(vhinweis1.getY() + vhinweis1.getHeight() + 0.0f);
        final TextView vpfeiltext = activity.findViewById(R.id.textViewPfeil);
        vpfeiltext.setX(ax);
        vpfeiltext.setY(vpfeilicon.getY() + vpfeilicon.getHeight() + 0);

        // das ist das Info_Icon auf der Hauptseite
        final ImageButton vinfoicon = activity.findViewById(R.id.imageButtonInfo);
        vinfoicon.setImageBitmap(scaledInfoIcon);
        // The info button is centred at 75% of the base height, using the same x as the hints.
        ay = vbase.getY() + (0.75f) * vbase.getHeight() - vinfoicon.getHeight() / 2;
        vinfoicon.setX(ax);
        vinfoicon.setY(ay);

        // Hinweis 7 (Infotext) initieren ...
        final ImageView vinfoHinweis = activity.findViewById(R.id.imageViewInfo);
        vinfoHinweis.setImageBitmap(scaledInfolinie);
        // The info hint line sits above the info button, raised by 1.2 times its own height, e.g.
        // button y 700 and line height 100 give 580.
        ay = vinfoicon.getY() - vinfoHinweis.getHeight() * 1.2f;
        vinfoHinweis.setX(ax);
        vinfoHinweis.setY(ay);
        final TextView vinfoHinweisText = activity.findViewById(R.id.textViewInfo);
        vinfoHinweisText.setX(ax);
        vinfoHinweisText.setY(ay + 0.8f * vinfoHinweis.getHeight() - 1 * vinfoHinweisText.getHeight());

        // Hinweis 8 initieren ...
        final ImageView vhinweis591 = activity.findViewById(R.id.imageViewInfo591);
        vhinweis591.setImageBitmap(scaledInfolinie);
        // Centred at 10% of the base height, the highest hint line.
        ay = vbase.getY() + (0.10f) * vbase.getHeight() - vhinweis591.getHeight() / 2;
        vhinweis591.setX(ax);
        vhinweis591.setY(ay);
        final TextView vhinweis591Text = activity.findViewById(R.id.textView591);
        vhinweis591Text.setX(ax);
        vhinweis591Text.setY(ay + 0.8f * vhinweis591.getHeight() - 1 * vhinweis591Text.getHeight());

        // Hinweise unsichtbar machen
        vhinweis1.setVisibility(ImageView.INVISIBLE);
        vhinweis1Text.setVisibility(ImageView.INVISIBLE);
        vhinweisAneroid.setVisibility(ImageView.INVISIBLE);
        vhinweisAneroidText.setVisibility(ImageView.INVISIBLE);
        vhinweisZifferblatt.setVisibility(ImageView.INVISIBLE);
        vhinweisZifferblattText.setVisibility(ImageView.INVISIBLE);
        vhinweisGewicht.setVisibility(ImageView.INVISIBLE);
        vhinweisGewichtText.setVisibility(ImageView.INVISIBLE);
        vhinweisPendel.setVisibility(ImageView.INVISIBLE);
        vhinweisPendelText.setVisibility(ImageView.INVISIBLE);
        vhinweisSkala.setVisibility(ImageView.INVISIBLE);
        vhinweisSkalaText.setVisibility(ImageView.INVISIBLE);
        vinfoHinweis.setVisibility(ImageView.INVISIBLE);
        vinfoHinweisText.setVisibility(ImageView.INVISIBLE);
        vhinweis591.setVisibility(ImageView.INVISIBLE);
        vhinweis591Text.setVisibility(ImageView.INVISIBLE);
        vpfeiltext.setVisibility(ImageView.INVISIBLE);
        vpfeilicon.setVisibility(ImageView.INVISIBLE);

        // Listener fu ein Klick auf das Info-Icon
        if (vinfoicon != null) {
            vinfoicon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Log.d("InfoButton", "Click");
                    int sichtbarkeit = 0;
                    // The new state is taken from hint 1 alone, and every other overlay view
                    // simply follows it.
                    if (vhinweis1.getVisibility() == ImageView.VISIBLE) {
                        sichtbarkeit = ImageView.INVISIBLE;
                    } else {
                        sichtbarkeit = ImageView.VISIBLE;
                    }
                    vhinweis1.setVisibility(sichtbarkeit);
                    vhinweis1Text.setVisibility(sichtbarkeit);
                    vhinweisAneroid.setVisibility(sichtbarkeit);
                    vhinweisAneroidText.setVisibility(sichtbarkeit);
                    vhinweisZifferblatt.setVisibility(sichtbarkeit);
                    vhinweisZifferblattText.setVisibility(sichtbarkeit);
                    vhinweisGewicht.setVisibility(sichtbarkeit);
                    vhinweisGewichtText.setVisibility(sichtbarkeit);
                    vhinweisPendel.setVisibility(sichtbarkeit);
                    vhinweisPendelText.setVisibility(sichtbarkeit);
                    vhinweisSkala.setVisibility(sichtbarkeit);
                    vhinweisSkalaText.setVisibility(sichtbarkeit);
                    vinfoHinweis.setVisibility(sichtbarkeit);
                    vinfoHinweisText.setVisibility(sichtbarkeit);
                    vhinweis591.setVisibility(sichtbarkeit);
                    vhinweis591Text.setVisibility(sichtbarkeit);
                    vpfeiltext.setVisibility(sichtbarkeit);
                    vpfeilicon.setVisibility(sichtbarkeit);
                    // The icon swap runs only when both scaled icons exist. Showing the overlay
                    // switches to the minus icon and fades the arrow and its text to alpha 0 over
                    // 5000 ms; hiding it switches back to the plus icon.
                    if (scaledInfoIcon != null) {
                        if (scaledInfoIconMinus != null) {
                            if (sichtbarkeit == ImageView.VISIBLE) {
                                vinfoicon.setImageBitmap(scaledInfoIconMinus);
                                vinfoicon.invalidate();
                                vpfeilicon.animate().alpha(0.0f).setDuration(5000).setListener(null);
                                vpfeiltext.animate().alpha(0.0f).setDuration(5000).setListener(null);
                            } else {
                                vinfoicon.setImageBitmap(scaledInfoIcon);
                            }
                        }
                    }
                }
            });
        }

        // Each hint's text and its line image open the same key; showHint turns the key into an
        // asset name and a title resource.
        vhinweis1Text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showHint(activity, "feinregulierung");
            }
        });
        vhinweisAneroidText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showHint(activity, "aneroid");
            }
        });
        vhinweisZifferblattText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showHint(activity, "zifferblatt");
            }
        });
        vhinweisGewichtText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showHint(activity, "gewicht");
            }
        });
        vhinweis591Text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showHint(activity, "591");
            }
        });
        vhinweisPendelText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showHint(activity, "pendel");
            }
        });
        vhinweisSkalaText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showHint(activity, "skala");
            }
        });
        vinfoHinweisText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showHint(activity, "info");
            }
        });
        vhinweis1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showHint(activity, "feinregulierung");
            }
        });
        vhinweisAneroid.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showHint(activity, "aneroid");
            }
        });
        vhinweisZifferblatt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showHint(activity, "zifferblatt");
            }
        });
        vhinweisGewicht.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showHint(activity, "gewicht");
            }
        });
        vhinweis591.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showHint(activity, "591");
            }
        });
        vhinweisPendel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showHint(activity, "pendel");
            }
        });
        vhinweisSkala.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showHint(activity, "skala");
            }
        });
        vinfoHinweis.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showHint(activity, "info");
            }
        });
    } // Ende der createHints Methode

    private static String TAG = "RIEFLER Hints";

    /**
     * Runs the lookup later through a Runnable, so the dialog opens 100 ms after the tap rather
     * than inside the click handling.
     */
    public static void showHint(final Activity activity, final String hinweis) {
        // A Handler made with no arguments is bound to the calling thread's Looper; when this is
        // called from the click listeners, that is the UI thread.
        Handler mHandler = new Handler();
        final String hinweisNoExtend= hinweis;
        final Runnable mShowHint = new Runnable() {
            public void run() {
                Configuration config = activity.getResources().getConfiguration();
                Locale locale = config.locale;
                // Only German keeps its own code; every other language falls back to "US". E.g.
                // key "pendel" on a German device gives asset info_pendel_DE.html and title
                // resource titel_pendel, and on a French device gives info_pendel_US.html.
                String sLanguage = locale.getLanguage().toUpperCase();
                String sLang = "US";
                if (sLanguage.contentEquals("DE")) {
                    sLang = sLanguage;
                }
                try {
                    String hinweis = "info_"+hinweisNoExtend+"_";
                    String hinweisMitEndung = hinweis+sLang+".html";

                    String defhinweis = "titel_" + hinweisNoExtend;

                    String name = hinweisMitEndung;
                    int id = activity.getResources().getIdentifier(defhinweis, "string", activity.getPackageName());
                    // Only the top level of the assets is listed, so a hint file must sit at the
                    // asset root to be found.
                    String[] fileNames = activity.getResources().getAssets().list("");
                    List<String> list = Arrays.asList(fileNames);
                    boolean hinweisfile = list.contains(hinweisMitEndung);

                    if (!hinweisfile) {
                        // die Datei mit Hinweis gibt es nicht also nehmen wir eine Ersatzdatei
                        name = "info_not_found_DE.html";
                    }
                    // getIdentifier returns 0 when no string resource has that name, so the
                    // general info title is tried instead.
                    if (id <= 0) {// Titel auch nicht gefunden
                        id = activity.getResources().getIdentifier("titel_info_allgemein", "string", activity.getPackageName());
                    }

                    // If even the fallback title is missing, no dialog is shown.
                    if (id > 0) {
                        String titel = activity.getString(id);
                        Functions.showTextView(activity, titel, name, false);
                    }

                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        };
        mHandler.postDelayed(mShowHint, 100);

    }
}
