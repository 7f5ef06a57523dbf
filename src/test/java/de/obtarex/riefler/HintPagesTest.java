/*
 * Robolectric tests that open hint dialogs through the activity's hint labels and through
 * Hints.showHint, then inspect the WebView page each dialog holds. Setup starts the activity and
 * clicks the info button so the labels are shown. tap waits for the delayed dialog and checks that
 * exactly one opened and that nothing more than a second ahead stays queued. page and loaded dig
 * out the WebView and its last loadDataWithBaseURL call, where baseUrl carries the asset name and
 * data carries the HTML.
 */
package de.obtarex.riefler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.ViewGroup;
import android.webkit.WebView;

import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class HintPagesTest {

    private FullscreenActivity activity;

    @Before
    public void startAndShowHints() {
        activity = Robolectric.buildActivity(FullscreenActivity.class).setup().get();
        // One click on the info button shows the hint labels before any test taps them.
        activity.findViewById(R.id.imageButtonInfo).performClick();
    }

    /** Taps a hint's label and returns the one dialog that opens after Hints' short delay. */
    private AlertDialog tap(int label) {
        int shown = ShadowDialog.getShownDialogs().size();
        activity.findViewById(label).performClick();
        // 200 ms of looper time covers Hints' delay before the dialog appears.
        ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
        assertEquals(shown + 1, ShadowDialog.getShownDialogs().size());
        // nothing of the tap stays queued: the clock's next tick is the last task
        long last = shadowOf(Looper.getMainLooper()).getLastScheduledTaskTime().toMillis();
        // Only the clock's next tick, due within a second, may remain scheduled after the tap.
        assertTrue(last <= SystemClock.uptimeMillis() + 1000);
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private static WebView page(AlertDialog dialog) {
        ViewGroup custom = dialog.findViewById(android.R.id.custom);
        // The WebView is the first child of the first child of the dialog's custom frame.
        return (WebView) ((ViewGroup) custom.getChildAt(0)).getChildAt(0);
    }

    private static ShadowWebView.LoadDataWithBaseURL loaded(AlertDialog dialog) {
        return shadowOf(page(dialog)).getLastLoadDataWithBaseURL();
    }

    private void assertPage(AlertDialog dialog, int title, String asset) {
        assertEquals(activity.getString(title), shadowOf(dialog).getTitle().toString());
        assertEquals(asset, loaded(dialog).baseUrl);
    }

    @Test
    public void eachLabelOpensItsOwnPageWithThePlaceholdersFilled() {
        int[][] hints = {
                {R.id.textView, R.string.titel_feinregulierung}, {R.id.textViewAneroid, R.string.titel_aneroid},
                {R.id.textViewZifferblatt, R.string.titel_zifferblatt}, {R.id.textViewGewicht, R.string.titel_gewicht},
                {R.id.textView591, R.string.titel_591}, {R.id.textViewPendel, R.string.titel_pendel},
                {R.id.textViewSkala, R.string.titel_skala}, {R.id.textViewInfo, R.string.titel_info}};
        for (int[] hint : hints) {
            AlertDialog dialog = tap(hint[0]);
            // The page name comes from the title resource name; for example titel_aneroid gives
            // aneroid and info_aneroid_US.html, the page expected without a locale qualifier.
            String key = activity.getResources().getResourceEntryName(hint[1]).substring("titel_".length());
            assertPage(dialog, hint[1], "info_" + key + "_US.html");
            String html = loaded(dialog).data;
            // Each page must be a complete document with a style block and a closing body tag, and
            // must contain no "@" character.
            assertTrue(html, html.contains("<style>") && html.contains("</body>") && !html.contains("@"));
            dialog.dismiss();
        }
        // textViewInfo is tapped last, so the latest dialog is the info page, which must carry the
        // app name, the version, and the pro-version hint instead of its "#proversion#" marker.
        String info = loaded((AlertDialog) ShadowDialog.getLatestDialog()).data;
        assertTrue(info, info.contains(activity.getString(R.string.app_name)) && info.contains("Version 1.0")
                && info.contains(activity.getString(R.string.hint_pro_version)) && !info.contains("#proversion#"));
    }

    @Test
    @Config(qualifiers = "de")
    public void aGermanDeviceGetsTheGermanPage() {
        // The "de" qualifier selects the _DE asset and the German title string.
        assertPage(tap(R.id.textViewPendel), R.string.titel_pendel, "info_pendel_DE.html");
        assertEquals("Pendel", activity.getString(R.string.titel_pendel));
    }

    @Test
    public void anUnknownKeyShowsTheGermanFallbackPage() {
        Hints.showHint(activity, "unbekannt");
        ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // A key with no page falls back to the general title and the German not-found page.
        assertPage(dialog, R.string.titel_info_allgemein, "info_not_found_DE.html");
        assertTrue(loaded(dialog).data.contains("keinen Text"));
    }

    @Test
    public void aLinkOpensOutsideAndCloseDismisses() {
        AlertDialog dialog = tap(R.id.textViewInfo);
        WebView page = page(dialog);
        // Returning true means the WebView does not load the link itself; an ACTION_VIEW intent
        // with FLAG_ACTIVITY_NEW_TASK is started instead.
        assertTrue(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "https://example.org/"));
        Intent intent = shadowOf(activity.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("https://example.org/", intent.getDataString());
        assertTrue((intent.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // The dismissal runs through the main looper, so it is idled before the dialog is checked.
        ShadowLooper.idleMainLooper();
        assertFalse(dialog.isShowing());
    }
}
