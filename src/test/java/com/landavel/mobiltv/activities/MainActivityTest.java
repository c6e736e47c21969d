/*
 * Exercises MainActivity under Robolectric by calling its callbacks directly rather than through
 * real pages. launch() builds the activity and keeps the shadow and the WebViewClient of the
 * static WebView, so it must run before web or client are used. Config.COUNT_LOADS is static and
 * is changed by the activity, so it is zeroed before every test to keep page loads from one test
 * out of the next. Time moves only when idle() runs the main looper, and interstitials are counted
 * from the log lines that InterstitialAd.show writes.
 */
package com.landavel.mobiltv.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.DownloadManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.landavel.mobiltv.R;
import com.landavel.mobiltv.WebAppInterface;
import com.landavel.mobiltv.settings.Config;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * The system UI bits for immersive full screen; checks mask the flags with these bits, so any
     * other flags set alongside them do not matter.
     */
    private static final int FULL_SCREEN = View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_FULLSCREEN
            | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;

    private final Application app = RuntimeEnvironment.getApplication();
    private MainActivity activity;
    private ShadowWebView web;
    private WebViewClient client;

    @Before
    public void resetCount() {
        Config.COUNT_LOADS = 0;
    }

    private void launch() {
        // setup() runs create, start, postCreate, resume and visible in order, so the WebView is
        // read only after the activity is fully up.
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        web = shadowOf(MainActivity.myWebView);
        client = web.getWebViewClient();
    }

    private void goOffline() {
        // With the active network info cleared, getActiveNetworkInfo returns null, which is how
        // being offline is imitated.
        shadowOf((ConnectivityManager) app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
    }

    static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    static int interstitialsShown() {
        return ShadowLog.getLogsForTag("InterstitialAd").size();
    }

    private void click(int which) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(which).performClick();
        idle(0);
    }

    @Test
    public void launchSetsUpWebViewOpensSplashAndLoadsSite() {
        launch();
        assertTrue(MainActivity.myWebView.getSettings().getJavaScriptEnabled());
        assertTrue(web.getJavascriptInterface("Android") instanceof WebAppInterface);
        // Launching both loads the site and starts SimpleSplashActivity above the activity.
        assertEquals(Config.SITE_URL, web.getLastLoadedUrl());
        assertEquals(SimpleSplashActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void launchOfflineLoadsNothingUntilRefreshOnline() {
        ConnectivityManager network = app.getSystemService(ConnectivityManager.class);
        // The online NetworkInfo is kept so it can be restored; refresh() then loads the site that
        // launching skipped.
        NetworkInfo online = network.getActiveNetworkInfo();
        goOffline();
        launch();
        assertNull(web.getLastLoadedUrl());
        shadowOf(network).setActiveNetworkInfo(online);
        refresh();
        assertEquals(Config.SITE_URL, web.getLastLoadedUrl());
    }

    @Test
    public void splashShowsPictureAndClosesItself() {
        SimpleSplashActivity splash = Robolectric.buildActivity(SimpleSplashActivity.class).setup().get();
        // The splash sets its ImageView directly as content, so it is the first child of
        // android.R.id.content.
        ImageView picture = (ImageView) ((ViewGroup) splash.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(R.drawable.ic_launcher, shadowOf(picture.getDrawable()).getCreatedFromResId());
        assertFalse(splash.isFinishing());
        // After exactly SPLASH_TIME_OUT (2000 ms), the delayed finish() has run.
        idle(SimpleSplashActivity.SPLASH_TIME_OUT);
        assertTrue(splash.isFinishing());
    }

    @Test
    public void linksForOtherAppsOpenOutsideAndOthersStay() {
        launch();
        shadowOf(activity).clearNextStartedActivities();
        // Each of these schemes or hosts must leave the WebView: the override returns true and
        // starts an ACTION_VIEW intent whose data is the same URL.
        String[] external = {"market://details?id=x", "mailto:a@b.c", "https://play.google.com/store", "tel:123",
                "vid:1", "https://www.youtube.com/watch?v=1", "sms:123", "whatsapp://send", "fb-messenger://user"};
        for (String url : external) {
            assertTrue(url, client.shouldOverrideUrlLoading(MainActivity.myWebView, url));
            Intent intent = shadowOf(activity).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, intent.getAction());
            assertEquals(url, intent.getDataString());
        }
        // target=external forces the link outside, and the query is dropped:
        // .../doc?target=external is started as .../doc.
        assertTrue(client.shouldOverrideUrlLoading(MainActivity.myWebView, "http://tv.site.example/doc?target=external"));
        assertEquals("http://tv.site.example/doc", shadowOf(activity).getNextStartedActivity().getDataString());

        // An ordinary page of the site stays in the WebView: the override returns false and
        // nothing is started.
        assertFalse(client.shouldOverrideUrlLoading(MainActivity.myWebView, "http://tv.site.example/canal"));
        assertNull(shadowOf(activity).getNextStartedActivity());

        // checkActivities(true) makes startActivity throw when no app can handle the intent; the
        // override must still return true without letting the exception escape.
        shadowOf(app).checkActivities(true);
        assertTrue(client.shouldOverrideUrlLoading(MainActivity.myWebView, "whatsapp://send"));
    }

    @Test
    public void pageLoadsToggleSpinnerAndEveryTenthShowsInterstitial() {
        launch();
        View spinner = activity.findViewById(R.id.loadingImage);
        // For each of nine loads, the spinner is visible while loading and INVISIBLE (not GONE)
        // when done, and COUNT_LOADS equals the load number.
        for (int load = 1; load <= 9; load++) {
            client.onPageStarted(MainActivity.myWebView, Config.SITE_URL, null);
            assertEquals(View.VISIBLE, spinner.getVisibility());
            client.onPageFinished(MainActivity.myWebView, Config.SITE_URL);
            assertEquals(View.INVISIBLE, spinner.getVisibility());
            assertEquals(load, Config.COUNT_LOADS);
        }
        // Nine loads are below the threshold, so after two seconds no interstitial has shown.
        idle(2000);
        assertEquals(0, interstitialsShown());

        // The tenth finish, even with no matching start, resets the count to 0 and has an
        // interstitial shown within two seconds.
        client.onPageFinished(MainActivity.myWebView, Config.SITE_URL);
        assertEquals(0, Config.COUNT_LOADS);
        idle(2000);
        assertEquals(1, interstitialsShown());
    }

    @Test
    public void loadErrorOpensOfflinePage() {
        launch();
        client.onReceivedError(MainActivity.myWebView, WebViewClient.ERROR_HOST_LOOKUP, "host", Config.SITE_URL);
        // A host lookup failure sends the WebView to URL_ERROR_UNKNOW.
        assertEquals(Config.URL_ERROR_UNKNOW, web.getLastLoadedUrl());
    }

    private void refresh() {
        SwipeRefreshLayout swipe = activity.findViewById(R.id.swipeContainer);
        // SwipeRefreshLayout has no getter for its listener, so the private mListener field is
        // read; calling onRefresh imitates a pull.
        ReflectionHelpers.<SwipeRefreshLayout.OnRefreshListener>getField(swipe, "mListener").onRefresh();
    }

    @Test
    public void refreshReloadsCurrentPage() {
        launch();
        // Refresh reloads the current history entry, not the home URL.
        web.pushEntryToHistory("http://tv.site.example/canal/1");
        refresh();
        assertEquals("http://tv.site.example/canal/1", web.getLastLoadedUrl());
    }

    @Test
    public void refreshLeavesOfflineAndErrorPagesAndOpensOfflinePageWithoutNetwork() {
        launch();
        // On the no-connection page with no history to go back to, refresh loads the home site.
        web.pushEntryToHistory(Config.URL_NO_CONNECTION_NETWORK);
        web.setCanGoBack(false);
        refresh();
        assertEquals(Config.SITE_URL, web.getLastLoadedUrl());

        // On an errourl page that has history, refresh steps back once instead of reloading.
        web.pushEntryToHistory("http://tv.site.example/errourl/");
        web.setCanGoBack(true);
        refresh();
        assertEquals(1, web.getGoBackInvocations());

        // While offline, refresh opens the no-connection page.
        goOffline();
        refresh();
        assertEquals(Config.URL_NO_CONNECTION_NETWORK, web.getLastLoadedUrl());
    }

    @Test
    public void backGoesBackInHistoryElseAsksToExit() {
        launch();
        web.setCanGoBack(true);
        // With history, back steps the WebView back and shows no dialog.
        activity.onBackPressed();
        assertEquals(1, web.getGoBackInvocations());
        assertNull(ShadowDialog.getLatestDialog());

        web.setCanGoBack(false);
        // Without history, back asks whether to exit: the negative button keeps the activity and
        // the positive button finishes it.
        activity.onBackPressed();
        TextView message = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        assertEquals(activity.getString(R.string.dialog_exit), message.getText().toString());
        click(DialogInterface.BUTTON_NEGATIVE);
        assertFalse(activity.isFinishing());

        activity.onBackPressed();
        click(DialogInterface.BUTTON_POSITIVE);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void bannerBarShowsOnceAdLoaded() {
        launch();
        // No idle is run, so the posted ad load must already have run by the end of setup().
        assertEquals(View.VISIBLE, activity.findViewById(R.id.linearLayoutAds).getVisibility());
    }

    @Test
    public void timerShowsInterstitialAndResetsCount() {
        launch();
        // Four loads are below the threshold of ten, yet the timer alone shows an interstitial and
        // clears the count. The extra 1500 ms is a margin past one period, and one more period
        // gives a second interstitial.
        Config.COUNT_LOADS = 4;
        idle(Config.QTD_SECONDS_TO_SHOW_INTERSTITIAL_ADMOB * 1000 + 1500);
        assertEquals(1, interstitialsShown());
        assertEquals(0, Config.COUNT_LOADS);
        idle(Config.QTD_SECONDS_TO_SHOW_INTERSTITIAL_ADMOB * 1000);
        assertEquals(2, interstitialsShown());
    }

    @Test
    public void timersStopWhenActivityEnds() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        // After destroy, both repeating timers must be stopped. Three timer periods pass with no
        // interstitial, and the cleared UI flags stay at 0.
        controller.pause().stop().destroy();
        View decor = controller.get().getWindow().getDecorView();
        // The flags are cleared so that a full-screen timer still running would be seen setting
        // them again.
        decor.setSystemUiVisibility(0);
        idle(3L * Config.QTD_SECONDS_TO_SHOW_INTERSTITIAL_ADMOB * 1000);
        assertEquals(0, interstitialsShown());
        assertEquals(0, decor.getSystemUiVisibility());
    }

    @Test
    public void fullScreenAtStartOnTimerOnFocusAndFromPage() {
        launch();
        View decor = activity.getWindow().getDecorView();
        assertEquals(FULL_SCREEN, decor.getSystemUiVisibility() & FULL_SCREEN);

        // Each check clears the flags first, so only that one trigger can restore them: a
        // repeating timer within 500 ms, regaining window focus, or the page calling
        // activeFullScreenJS.
        decor.setSystemUiVisibility(0);
        idle(500);
        assertEquals(FULL_SCREEN, decor.getSystemUiVisibility() & FULL_SCREEN);

        decor.setSystemUiVisibility(0);
        activity.onWindowFocusChanged(true);
        assertEquals(FULL_SCREEN, decor.getSystemUiVisibility() & FULL_SCREEN);

        decor.setSystemUiVisibility(0);
        ((WebAppInterface) web.getJavascriptInterface("Android")).activeFullScreenJS();
        assertEquals(FULL_SCREEN, decor.getSystemUiVisibility() & FULL_SCREEN);
    }

    @Test
    public void checkPermissionAsksWithRationaleAndGrants() {
        launch();
        // While the permission is not granted, checkPermission returns false and requests
        // WRITE_EXTERNAL_STORAGE.
        assertFalse(activity.checkPermission());
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);

        // When a rationale should be shown, a dialog titled permission_request_title appears and
        // the result stays false.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE, true);
        assertFalse(activity.checkPermission());
        TextView title = ShadowDialog.getLatestDialog().findViewById(R.id.alertTitle);
        assertEquals(activity.getString(R.string.permission_request_title), title.getText().toString());

        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Once the permission is granted, it returns true.
        assertTrue(activity.checkPermission());
    }

    @Test
    public void downloadStartsCompletesAndCancels() {
        launch();
        DownloadManager downloads = app.getSystemService(DownloadManager.class);
        activity.startDownload("http://tv.site.example/files/ep1.mp4", "agent", "video/mp4");
        // Starting a download enqueues one request and shows a start toast.
        assertEquals(1, shadowOf(downloads).getRequestCount());
        assertEquals("Download iniciado!", ShadowToast.getTextOfLatestToast());

        // The DOWNLOAD_COMPLETE broadcast reaches the activity's receiver when idle(0) runs, and
        // the finish toast follows.
        app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
        idle(0);
        assertEquals("Download finalizado!", ShadowToast.getTextOfLatestToast());

        activity.startDownload("http://tv.site.example/files/ep2.mp4", "agent", "video/mp4");
        activity.cancelDownload();
        // cancelDownload removes the second request, so the count drops back to one.
        assertEquals(1, shadowOf(downloads).getRequestCount());
        assertEquals("Download cancelado", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void clearCacheClearsWebViewCacheAndDatabases() throws Exception {
        launch();
        // A file created in the databases folder must be gone after clearCache, and
        // WebView.clearCache must have been called.
        File database = activity.getDatabasePath("webview.db");
        database.getParentFile().mkdirs();
        assertTrue(database.createNewFile());
        activity.clearCache();
        assertTrue(web.wasClearCacheCalled());
        assertFalse(database.exists());
    }
}
