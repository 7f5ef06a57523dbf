/*
 * Loads an HTML page from the app's assets, fills in its placeholders and shows it in a scrollable
 * dialog. Hints.showHint calls showTextView with a title and an asset name. The page is read line
 * by line, and each line gets the app name, version, homepage, density bucket and a width style
 * put in. The result goes into a WebView inside a ScrollView that becomes the dialog's view. Any
 * link tapped in the page is handed to another activity. getResolution supplies the density bucket
 * name.
 */
package de.obtarex.riefler;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.net.Uri;
import android.util.DisplayMetrics;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ScrollView;
import android.widget.TableRow;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class Functions extends Activity {

    /**
     * HTML is used both as the asset path to open and as the WebView base URL. An IOException from
     * opening or reading the asset is printed and no dialog is shown. Notfallcheck only decides
     * whether exceptions thrown by show() are caught.
     */
    public static void showTextView(final Activity activity, String Titel, String HTML, boolean Notfallcheck) {
        AlertDialog.Builder builderSingle = new AlertDialog.Builder(activity);
        builderSingle.setTitle(Titel);

        AssetManager manager = activity.getAssets();

        try {

            String baseURL = HTML;
            String appname = activity.getString(R.string.app_name);
            // If the package lookup fails, version stays empty, so @version@ is replaced by
            // nothing.
            String version = "";
            try {
                PackageInfo pInfo = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0);
                version = pInfo.versionName;
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            String homepage = activity.getString(R.string.homepage);

            InputStream is = manager.open(HTML);
            InputStreamReader isr = new InputStreamReader(is);
            BufferedReader br = new BufferedReader(isr);
            String line;
            StringBuilder buf = new StringBuilder();
            // The first line is read before the loop, and each later line is read at the end of
            // the loop body.
            line = br.readLine();

            // Hinweis auf Pro Version vorhanden und hier einsetzen
            String hinweistext = "<br><br><a href=\"http://play.google.com/store/apps/details?id=de.obtarex.watchmakerpro\">" + activity.getString(R.string.app_name_pro) + "</a>";
            // The marker line is replaced by this text, and reading stops after it, so the text
            // closes the body itself.
            hinweistext = "<br><br>...<br><br><i>" + activity.getString(R.string.hint_pro_version) + "</i>" + hinweistext + "</body>";

            String densityname = getResolution(activity.getApplicationContext());
            // Keeps the first two characters of the bucket name, e.g. "xhdpi" gives "xh", "mdpi"
            // gives "md" and "----" gives "--". Every returned name has at least four characters,
            // so substring cannot fail.
            densityname = densityname.substring(0, 2);

            // skale startseite auf bildschrimbreite
            DisplayMetrics dm = new DisplayMetrics();
            activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
            // The max width is the horizontal dpi divided by 30, read as a percentage, e.g. xdpi
            // 320 gives about 10.67%.
            String format_skale = ".imgleftreal{max-height:auto;max-width:" + (dm.xdpi / 30.f) + "%;}";
            format_skale = "<style>" + format_skale + "</style>";
            boolean hinweiszugefuegt = false;

            // Ends at end of file or right after the "#proversion#" line, so lines after that
            // marker are never read or appended.
            while (line != null && !hinweiszugefuegt) {
                if (line.equals("#proversion#")) {
                    buf.append(hinweistext);
                    hinweiszugefuegt = true;
                } else {
                    line = line.replace("@appname@", appname);
                    // Prefixes every src attribute with the asset URL, so image paths in the page
                    // resolve inside the assets.
                    line = line.replace("src=\"", "src=\"" + "file:///android_asset/");
                    line = line.replace("</head>", format_skale + "</head>");
                    line = line.replace("@appID@", "de.obtarex.watchmaker2");
                    line = line.replace("@version@", version);
                    line = line.replace("@resolution@", densityname);
                    line = line.replace("@homepage@", homepage);
                    // Lines are appended without a separator, so the page's line breaks are
                    // dropped.
                    buf.append(line);
                }
                line = br.readLine();
            }
            br.close();

            WebView wvText = new WebView(activity.getApplicationContext());
            // The WebView is built on the application context, so starting an activity from it
            // needs FLAG_ACTIVITY_NEW_TASK. Returning true stops the WebView from loading the URL
            // itself.
            wvText.setWebViewClient(new WebViewClient() {
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    view.getContext().startActivity(intent);
                    return true;
                }
            });

            wvText.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT));
            wvText.setPadding(20, 20, 20, 20);

            wvText.loadDataWithBaseURL(baseURL, buf.toString(), "text/html", "utf-8", null);

            ScrollView scrollView = new ScrollView(activity);
            scrollView.addView(wvText);
            builderSingle.setView(scrollView);

            builderSingle.setNegativeButton(R.string.close,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog,
                                            int which) {
                            dialog.dismiss();
                        }
                    });
            // With Notfallcheck, any exception from show() is printed and ignored; without it, the
            // exception propagates to the caller.
            if (Notfallcheck) {
                try
                {
                    builderSingle.show();
                }
                catch(Exception ex)
                {
                    ex.printStackTrace();
                }
            } else {
                builderSingle.show();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Maps densityDpi to a bucket by upper bounds 160, 240, 320, 480 and 640, e.g. 400 gives
     * "xhdpi". Values of 640 and above give "----".
     */
    private static String getResolution(final Context context) {
        int densityDpi = context.getResources().getDisplayMetrics().densityDpi;
        if (densityDpi < 160) {
            return "ldpi";
        }
        if (densityDpi < 240) {
            return "mdpi";
        }
        if (densityDpi < 320) {
            return "hdpi";
        }
        if (densityDpi < 480) {
            return "xhdpi";
        }
        if (densityDpi < 640) {
            return "xxhdpi";
        }
        return "----";
    }
}
