/*
 * Checks how MainActivity handles push notifications. OneSignal.openNotification feeds a
 * notification into the handlers the app registered, and launches with hand-built intents imitate
 * the activity being opened from a notification. The checks cover which URL the WebView loads, the
 * dialog offered for a link, the JavaScript bridge calls made while the app is in front, and the
 * interstitial that a delay value schedules. Time moves only when idle() runs the main looper.
 * Shown interstitials are counted from the log lines that InterstitialAd.show writes.
 */
package com.landavel.mobiltv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;

import com.landavel.mobiltv.activities.MainActivity;
import com.landavel.mobiltv.settings.Config;
import com.onesignal.OneSignal;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class NotificationsTest {
    private static final String URL = "http://tv.site.example/episodio/1";

    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /**
     * Counts every InterstitialAd log line written so far; Robolectric resets ShadowLog between
     * tests, so each test starts from zero.
     */
    private static int interstitialsShown() {
        return ShadowLog.getLogsForTag("InterstitialAd").size();
    }

    /**
     * Builds the additional data with the delay held as a string; for example, delay("5") gives
     * {ADMOB_DELAY_TAG: "5"}.
     */
    private static JSONObject delay(String seconds) throws Exception {
        return new JSONObject().put(Config.ADMOB_DELAY_TAG, seconds);
    }

    private static MainActivity launch(Intent intent) {
        return Robolectric.buildActivity(MainActivity.class, intent).setup().get();
    }

    /**
     * The title and body are always set, while the link and delay extras are added only when they
     * are non-null.
     */
    private static Intent extras(String url, String admobDelay) {
        Intent intent = new Intent().putExtra("title", "Novidade").putExtra("body", "Novo episódio");
        if (url != null) {
            intent.putExtra(Config.ADMOB_URL_NOTIFICATION_TAG, url);
        }
        return admobDelay == null ? intent : intent.putExtra(Config.ADMOB_DELAY_TAG, admobDelay);
    }

    /**
     * Presses a button on the newest AlertDialog, then idles for 0 ms so that any work already due
     * on the main looper runs.
     */
    private static void click(int which) {
        ShadowAlertDialog.getLatestAlertDialog().getButton(which).performClick();
        idle(0);
    }

    private static String lastUrl() {
        return shadowOf(MainActivity.myWebView).getLastLoadedUrl();
    }

    @Test
    public void appStartRegistersPushUser() {
        // The static id is cleared first, so the assertion holds only if Application.onCreate
        // stores a push user id again.
        MainActivity.id_onesignal = null;
        RuntimeEnvironment.getApplication().onCreate();
        assertNotNull(MainActivity.id_onesignal);
    }

    @Test
    public void openedInBackgroundStartsMainActivityWhichOffersTheLink() throws Exception {
        // No activity is resumed yet, so the notification arrives with isAppInFocus false, and the
        // app is expected to start MainActivity rather than call the page.
        OneSignal.openNotification("Novidade", "Novo episódio", URL, delay("5"));
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("Novidade", started.getStringExtra("title"));

        // The body is shown in a dialog before any URL loads. Accepting it opens the link, and
        // after the 5 seconds taken from the additional data exactly one interstitial has shown.
        launch(started);
        assertEquals("Novo episódio", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertNull(lastUrl());
        click(DialogInterface.BUTTON_POSITIVE);
        assertEquals(URL, lastUrl());
        idle(5000);
        assertEquals(1, interstitialsShown());

        // A second launch with the same intent declines the dialog this time, and the site's home
        // page loads instead.
        launch(started);
        click(DialogInterface.BUTTON_NEGATIVE);
        assertEquals(Config.SITE_URL, lastUrl());
    }

    @Test
    public void bodyOnlyShowsMessageAndLoadsSite() {
        // With no link, the dialog still shows the body and offers a positive button, and the site
        // loads at once.
        launch(extras(null, null));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Novo episódio", shadowOf(dialog).getMessage().toString());
        assertNotNull(dialog.getButton(DialogInterface.BUTTON_POSITIVE));
        assertEquals(Config.SITE_URL, lastUrl());
    }

    @Test
    public void emptyOrNonWebLinkOrEmptyBodyLoadsSiteAndBadDelayIsIgnored() {
        // The three launches are: an empty link and delay; a market: link with the fractional
        // delay "2.5"; and an empty body. Each one loads the site, none shows a dialog, and no
        // interstitial shows even after ten seconds.
        launch(extras("", ""));
        assertEquals(Config.SITE_URL, lastUrl());
        launch(extras("market://details?id=tv", "2.5"));
        assertEquals(Config.SITE_URL, lastUrl());
        launch(new Intent().putExtra("title", "Novidade").putExtra("body", ""));
        assertEquals(Config.SITE_URL, lastUrl());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        idle(10000);
        assertEquals(0, interstitialsShown());
    }

    @Test
    public void openedInFrontCallsThePageBridge() throws Exception {
        // The launched activity is resumed, so openNotification now reports the app in focus. The
        // replaced WebView only records each loadUrl.
        MainActivity activity = launch(new Intent());
        final List<String> loaded = new ArrayList<>();
        MainActivity.myWebView = new WebView(activity) {
            @Override
            public void loadUrl(String url) {
                loaded.add(url);
            }
        };
        // This drops the splash start, so the final null check sees only activities started by the
        // two notifications.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        OneSignal.openNotification("Novidade", "Novo episódio", URL, delay("3"));
        OneSignal.openNotification("Aviso", "Sem link", null, null);
        // Expected order: the delay call, then the link call with its title and body, then
        // alertDataJS for the notice without a link. That notice has no additional data, so it
        // makes no delay call.
        assertEquals(3, loaded.size());
        assertEquals("javascript:try { Android.setDelayInterstitialJS(\"3\"); } catch(err) { }", loaded.get(0));
        // Each slash in the link appears as \/, the form the quoted JSON string takes, so the
        // expected text escapes the slashes the same way.
        assertEquals("javascript:try { Android.notificationOnesignalOpenUrlJS(\"Novidade\",\"Novo episódio\",\""
                + URL.replace("/", "\\/") + "\"); } catch(err) { }", loaded.get(1));
        assertEquals("javascript:try { Android.alertDataJS(\"Aviso\",\"Sem link\"); } catch(err) { }", loaded.get(2));
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void bridgeShowsDialogsOpensOnlyWebLinksAndSchedulesInterstitial() {
        MainActivity activity = launch(new Intent());
        // The bridge is read back from the WebView under the name the page uses, Android.
        WebAppInterface bridge = (WebAppInterface) shadowOf(MainActivity.myWebView).getJavascriptInterface("Android");

        bridge.notificationOnesignalOpenUrlJS("Novidade", "Novo episódio", URL);
        click(DialogInterface.BUTTON_POSITIVE);
        assertEquals(URL, lastUrl());

        // A javascript: link is refused: after the dialog is accepted, the last loaded URL is
        // still the earlier link.
        bridge.notificationOnesignalOpenUrlJS("Novidade", "Novo episódio", "javascript:alert(1)");
        click(DialogInterface.BUTTON_POSITIVE);
        assertEquals(URL, lastUrl());

        // A notice without a link gets only a close button, labelled from the app's strings.
        bridge.alertDataJS("Aviso", "Sem link");
        assertEquals(activity.getString(R.string.btn_label_notification_received_close_notification),
                ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());

        // After "2.5" and then "2", exactly one interstitial is expected within 2000 ms.
        bridge.setDelayInterstitialJS("2.5");
        bridge.setDelayInterstitialJS("2");
        idle(2000);
        assertEquals(1, interstitialsShown());
    }
}
