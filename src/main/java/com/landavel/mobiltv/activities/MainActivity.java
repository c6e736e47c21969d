/*
 * Hosts the app's single full-screen WebView and everything around it. onCreate configures the
 * WebView and picks the first page from notification extras, or opens the splash screen. It then
 * installs the link, refresh, download and JavaScript-bridge handlers, and starts the banner ad, a
 * repeating full-screen task and an optional interstitial timer. The WebView is kept in a static
 * field so OnesignalNotifications can inject script into it while the app is shown. Interstitials
 * come from a notification delay, a page-load counter in Config.COUNT_LOADS and a fixed timer, all
 * through setDelayIntersticial. Downloads go through DownloadManager, with a completion receiver
 * registered only while one is tracked.
 */
package com.landavel.mobiltv.activities;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.app.DownloadManager;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.DownloadListener;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.landavel.mobiltv.NetworkUtils;
import com.landavel.mobiltv.R;
import com.landavel.mobiltv.WebAppInterface;
import com.landavel.mobiltv.settings.Config;

import java.util.Objects;

public class MainActivity extends AppCompatActivity {

    /**
     * Static so notification handling outside the activity can reach it; it holds whatever WebView
     * the latest onCreate found.
     */
    @SuppressLint("StaticFieldLeak")
    public static WebView myWebView;
    /**
     * Request code sent with the storage permission request in checkPermission.
     */
    public static final int MY_PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE=1;
    LinearLayout linearLayoutAds;
    SwipeRefreshLayout mySwipeRefreshLayout;
    ProgressBar loadingImage;
    /**
     * Null whenever no loading dialog is shown; mostrarDialog and esconderDialog keep this true.
     */
    ProgressDialog progressDialog = null;

    private DownloadManager mDownloadManger;
    /**
     * Id of the tracked download, or null. A non-null value also means mDownloadCompleteListener
     * is registered, which clearDownloadingState relies on.
     */
    private Long mOnGoingDownload;
    /**
     * Written by OnesignalNotifications when OneSignal reports its user id.
     */
    public static String id_onesignal;
    AdView adView;

    /**
     * Created during construction on the main thread, so its tasks run on the UI thread. It
     * carries the repeating full-screen task and the interstitial timer, and onDestroy clears
     * both.
     */
    Handler myNewHandle = new Handler();

    /**
     * The most recently requested interstitial; each setDelayIntersticial run replaces it.
     */
    private InterstitialAd interstitial;

    @SuppressLint("AddJavascriptInterface")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        mDownloadManger = (DownloadManager) this.getSystemService(Context.DOWNLOAD_SERVICE);
        mySwipeRefreshLayout = findViewById(R.id.swipeContainer);
        loadingImage = findViewById(R.id.loadingImage);
        // Cookies are kept so startDownload can send the page's session cookies with each file
        // request.
        CookieManager.getInstance().setAcceptCookie(true);



        linearLayoutAds = findViewById(R.id.linearLayoutAds);
        // Hidden until initAdsBanner reports a loaded ad, so no empty strip is shown.
        linearLayoutAds.setVisibility(View.GONE);

        myWebView = findViewById(R.id.webviewTarget);
        WebSettings webSettings = myWebView.getSettings();


        webSettings.setLoadWithOverviewMode(true);
        webSettings.setJavaScriptEnabled(true);
        // With the app cache off and LOAD_NO_CACHE set below, pages are always fetched from the
        // network rather than from cache.
        webSettings.setAppCacheEnabled(false);
        webSettings.setDatabaseEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setGeolocationEnabled(true);
        // Geolocation permission data is stored in the app's private files directory.
        webSettings.setGeolocationDatabasePath(getFilesDir().getPath());
        webSettings.setAppCachePath(getApplicationContext().getCacheDir().getAbsolutePath());
        webSettings.setAllowFileAccess(true);
        webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);


        myWebView.setFocusable(true);
        myWebView.setFocusableInTouchMode(true);
        myWebView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
        myWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);

        // Uses hardware layers from KitKat on and software rendering on older versions.
        if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT){
            myWebView.setLayerType(WebView.LAYER_TYPE_HARDWARE,null);
        }else{
            myWebView.setLayerType(WebView.LAYER_TYPE_SOFTWARE,null);
        }

        myWebView.setWebChromeClient(new WebChromeClient() {


            @Override
            public void onProgressChanged(WebView view, int progress) {

            }
        });


        // Extras are present when OnesignalNotifications started this activity from a tapped
        // notification; a plain launch has none.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {


            String title = extras.getString("title");
            String body = extras.getString("body");

            String admobDelay = extras.getString(Config.ADMOB_DELAY_TAG);
            String url_notification = extras.getString(Config.ADMOB_URL_NOTIFICATION_TAG);

                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
                    if (admobDelay != null && !admobDelay.equals("")) {
                        try {
                            // The delay is in whole seconds: "10" requests an interstitial ten
                            // seconds later, while "abc" or "1.5" is ignored.
                            setDelayIntersticial(Integer.parseInt(admobDelay));
                        } catch (NumberFormatException e) {
                            // not a whole number of seconds: no interstitial
                        }
                    }

                    if (url_notification != null) {
                        if(!url_notification.equals("") && isWebUrl(url_notification)){
                            AlertDialog dlg = new AlertDialog.Builder(this)
                                    .setCancelable(false)
                                    .setTitle(title).setIcon(R.drawable.ic_launcher)
                                    .setMessage(body)
                                    .setPositiveButton(getString(R.string.btn_label_notification_received_open_link), new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int which) {
                                            myWebView.loadUrl(url_notification);
                                        }
                                    })
                                    .setNegativeButton(getString(R.string.btn_label_notification_received_ignore_link), new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int which) {
                                            if (NetworkUtils.isNetworkConnected(MainActivity.this)) {
                                                myWebView.loadUrl(Config.SITE_URL);
                                            }
                                        }
                                    }).create();
                            dlg.show();
                        } else if (NetworkUtils.isNetworkConnected(this)) {
                            myWebView.loadUrl(Config.SITE_URL);
                        }
                    } else {
                        // Objects.equals accepts a null body. A non-empty body is shown in a
                        // dialog over the home page, and that page loads either way when online.
                        if(!Objects.equals(body, "")){
                            if(body != null) {
                                AlertDialog dlg = new AlertDialog.Builder(this)
                                        .setCancelable(false)
                                        .setTitle(title).setIcon(R.drawable.ic_launcher)
                                        .setMessage(body)
                                        .setPositiveButton("Close", new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int which) {


                                            }
                                        }).create();
                                dlg.show();
                            }
                        }
                        if (NetworkUtils.isNetworkConnected(this)) {
                            myWebView.loadUrl(Config.SITE_URL);
                        }

                    }

                }
            } else {
                // A plain launch shows the splash screen on top while the home page starts loading
                // underneath.
                Intent splash = new Intent(this, SimpleSplashActivity.class);

                startActivity(splash);
                if (NetworkUtils.isNetworkConnected(this)) {
                         myWebView.loadUrl(Config.SITE_URL);
                }
            }





        // Decides for each navigation whether the WebView loads it or another app handles it. Both
        // overloads feed handleUri, so the String form used before Android N and the request form
        // behave alike.
        myWebView.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return handleUri(url);
            }

            @TargetApi(Build.VERSION_CODES.N)
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                final Uri uri = request.getUrl();
                return handleUri(uri.toString());
            }

            boolean handleUri(String url) {
                boolean retorno = false;

                if( url.contains("market://") || url.contains("mailto:")
                    || url.contains("play.google")  || url.contains("tel:")
                    || url.contains("vid:") || url.contains("youtube")
                    || url.contains("sms:") || url.contains("whatsapp:") || url.contains("fb-messenger:") || url.contains("?target=external")){
                        String newUrl = url.replace("?target=external", "");
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(newUrl));
                    try {
                        startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        // no app on the device opens this link
                    }
                    // Returning true tells the WebView not to load the URL itself. This holds even
                    // when no app could open it and the exception was swallowed, so the current
                    // page stays.
                    retorno = true;
                }else{
                    retorno = false;
                }

                return retorno;

            }



            @Override
            public void onReceivedError(WebView view, int errorCode,
                                        String description, String failingUrl) {
                // Any reported load error replaces the page with the configured error URL. The
                // refresh handler goes back from URLs containing /errourl/ or /offline/ rather
                // than reloading them.
                myWebView.loadUrl(Config.URL_ERROR_UNKNOW);
                Log.e("Error", "Error code " + errorCode +"Description: " + description);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // The loading dialog is not cancelable. mostrarDialog creates one only if none is
                // showing, so redirects that fire onPageStarted again do not stack dialogs.
                if (Config.ACTIVE_LOADING_TEXT_DIALOG) {
                    mostrarDialog("Carregando...", "no");
                }
                loadingImage.setVisibility(View.INVISIBLE);
                mySwipeRefreshLayout.setRefreshing(false);
                mySwipeRefreshLayout.setEnabled(false);
                mySwipeRefreshLayout.setEnabled(false);
                mySwipeRefreshLayout.setRefreshing(false);
                // Pull-to-refresh is switched off, and the loading image stays visible until
                // onPageFinished hides it.
                loadingImage.setVisibility(View.VISIBLE);

            }

            @Override
            public void onPageFinished(WebView view, String url) {

                if(Config.ACTIVE_COUNT_LOADS){
                    // Counts finished loads toward the load-count interstitial, as described at
                    // check_count_loads.
                    check_count_loads();
                }
                mySwipeRefreshLayout.setEnabled(false);
                loadingImage.setVisibility(View.INVISIBLE);
                if (Config.ACTIVE_LOADING_TEXT_DIALOG) {
                    // Closes the loading dialog and clears the reference, so the next page start
                    // can create a new one.
                    esconderDialog();
                }


            }
        });


        mySwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (NetworkUtils.isNetworkConnected(MainActivity.this)) {
                    String urlAtual = myWebView.getUrl();
                    // An unknown URL, an error page or an offline page is not reloaded. Instead
                    // the WebView goes back if it has history, returning to the page before the
                    // error, and otherwise loads the home page.
                    if(urlAtual == null || urlAtual.contains("/errourl/") || urlAtual.contains("/offline/")){
                        if(myWebView.canGoBack()){
                            myWebView.goBack();
                        }else{
                            myWebView.loadUrl(Config.SITE_URL);
                        }
                    }else{
                        myWebView.loadUrl(urlAtual);
                    }
                }else{
                    // When offline, a refresh shows the no-connection page instead of trying the
                    // load.
                    myWebView.loadUrl(Config.URL_NO_CONNECTION_NETWORK);
                }

            }
        });


        if (Config.ACTIVE_DOWNLOADS_IN_WEBVIEW) {
            myWebView.setDownloadListener(new DownloadListener() {
                @Override
                public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                    // checkPermission returns false while it asks for storage access, so that
                    // download does not start. Only a permission that is already granted lets it
                    // go ahead.
                    if (checkPermission()) {
                        startDownload(url, userAgent, mimetype);
                    }
                }
            });
        }

        // Registered under the name Android, which the javascript: calls injected by
        // OnesignalNotifications expect.
        myWebView.addJavascriptInterface(new WebAppInterface(this, myWebView), "Android");
        initAdsBanner();

        // Reapplies the full-screen flags every 500 ms by reposting itself, so system bars the
        // user brings back hide again. onDestroy removes it.
        myNewHandle.post(new Runnable() {
            @Override
            public void run() {
            activeFullScreen();
            myNewHandle.postDelayed(this, 500);
            }
        });

        if(Config.ACTIVE_SHOW_INTERSTITIAL_BY_TIMER) {
            // The first interstitial comes after the configured number of seconds, and
            // loadMyInterstitial then reposts itself with the same period. With 60, ads are
            // requested at about 61 s, 121 s and so on, each one second after the timer fires.
            myNewHandle.postDelayed(loadMyInterstitial, Config.QTD_SECONDS_TO_SHOW_INTERSTITIAL_ADMOB * 1000);
        }
    }

    private static boolean isWebUrl(String url) {
        String scheme = Uri.parse(url).getScheme();
        return "http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme);
    }

    /**
     * Config.COUNT_LOADS is a shared static counter that the timer also resets. With
     * MAX_COUNT_LOADS at 5, the fifth finished load raises it to 5, requests an interstitial one
     * second later and resets it to 0.
     */
    private void check_count_loads() {
        int countLoads = Config.COUNT_LOADS;
        countLoads++;
        Config.COUNT_LOADS = countLoads;

        Log.e("teste", String.valueOf(countLoads));
        Log.e("teste", String.valueOf(Config.COUNT_LOADS));

        if(countLoads >= Config.MAX_COUNT_LOADS){
            setDelayIntersticial(1);
            Config.COUNT_LOADS = 0;
        }
    }

    /**
     * startDownload registers this just before enqueueing. On completion it unregisters itself
     * through clearDownloadingState and shows a toast.
     */
    BroadcastReceiver mDownloadCompleteListener = new BroadcastReceiver() {
        @Override
        public void onReceive(Context ctx, Intent intent) {
            clearDownloadingState();
            // Falls back to 0 if the broadcast carries no download id.
            long id = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 0);
            mDownloadManger.getUriForDownloadedFile(id);
            Toast.makeText(ctx, "Download finalizado!", Toast.LENGTH_SHORT).show();
        }
    };

    /**
     * Does nothing unless a download is tracked; otherwise it removes the download from
     * DownloadManager and drops the receiver.
     */
    protected void cancelDownload() {
        if (mOnGoingDownload != null) {
            mDownloadManger.remove(mOnGoingDownload);
            clearDownloadingState();
            Toast.makeText(MainActivity.this, "Download cancelado", Toast.LENGTH_SHORT).show();
        }
    }

    protected void clearDownloadingState() {
        // unregisterReceiver throws IllegalArgumentException for a receiver that is not
        // registered. So this must run only while a download is tracked, which cancelDownload and
        // onDestroy check.
        unregisterReceiver(mDownloadCompleteListener);
        mOnGoingDownload = null;
    }

    protected void startDownload(String url, String userAgent, String mimeType) {
        Uri uri = Uri.parse(url);
        String filename = uri.getLastPathSegment();
        String cookies = CookieManager.getInstance().getCookie(url);
        DownloadManager.Request request = new DownloadManager.Request(uri);
        // The page's cookies and user agent go with the request, so a download that needs the
        // page's login session still works.
        request.setMimeType(mimeType)
                .addRequestHeader("cookie", cookies)
                .addRequestHeader("User-Agent", userAgent)
                .setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, filename)
                .setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        request.allowScanningByMediaScanner();

        // Setup the BroadcastReceiver then start the download!

        Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).mkdirs();
            registerReceiver(mDownloadCompleteListener, new IntentFilter(
                    DownloadManager.ACTION_DOWNLOAD_COMPLETE));
            // Keeps the id for cancelDownload and marks the receiver as registered.
            mOnGoingDownload = mDownloadManger.enqueue(request);
            Toast.makeText(MainActivity.this, "Download iniciado!", Toast.LENGTH_SHORT).show();

    }

    /**
     * cancel is "no" or "yes"; any other value keeps ProgressDialog's default cancel behaviour. A
     * call while a dialog is already showing changes nothing, not even the message.
     */
    private void mostrarDialog(String mensagem, String cancel){
        if(progressDialog==null){
            progressDialog = new ProgressDialog(this);
            if(cancel.equals("no")){
                progressDialog.setCancelable(false);
            }else if(cancel.equals("yes")){
                progressDialog.setCancelable(true);
            }
            progressDialog.setMessage(mensagem);
            progressDialog.show();
        }
    }


    private void esconderDialog(){
        if(progressDialog!=null){
            progressDialog.dismiss();
            progressDialog=null;
        }
    }

    /**
     * Back walks the WebView history first. Only at the start of the history does it ask before
     * finishing the activity.
     */
    public void onBackPressed(){
        if(myWebView.canGoBack() == true){
            myWebView.goBack();
        }else{

            new android.support.v7.app.AlertDialog.Builder(this)
                    .setMessage(R.string.dialog_exit)
                    .setCancelable(false)
                    .setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {

                            finish();
                        }
                    })
                    .setNegativeButton(R.string.no, null)
                    .show();
        }

    }

    private void initAdsBanner(){

        // The container hidden in onCreate becomes visible on the first loaded ad; a failed load
        // keeps it hidden.
        adView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();

        adView.loadAd(adRequest);
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                linearLayoutAds.setVisibility(View.VISIBLE);

            }

        });
    }

    /**
     * Takes whole seconds; zero or less does nothing. A value of 3 builds and loads a new
     * interstitial after 3000 ms and shows it once loaded. The Handler uses the calling thread's
     * looper, and every caller here runs on the main thread.
     */
    public void setDelayIntersticial(int delayIntersticial)
    {
        if (delayIntersticial > 0) {
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    AdRequest adRequest = new AdRequest.Builder().build();
                    interstitial = new InterstitialAd(MainActivity.this);
                    interstitial.setAdUnitId(getString(R.string.interstitial_ad_unit_id));
                    interstitial.loadAd(adRequest);
                    interstitial.setAdListener(new AdListener() {
                        @Override
                        public void onAdLoaded() {
                            if (interstitial.isLoaded()) {
                                interstitial.show();
                            }
                        }
                    });
                }
            }, delayIntersticial * 1000);
        }
    }

    /**
     * Requests an interstitial one second out and resets the load counter, so the load-count ad
     * does not follow right after. It then reschedules itself; an exception before the repost ends
     * the cycle.
     */
    private final Runnable loadMyInterstitial = new Runnable() {

        public void run() {
            try {

                setDelayIntersticial(1);
                Config.COUNT_LOADS = 0;
                myNewHandle.postDelayed(this, Config.QTD_SECONDS_TO_SHOW_INTERSTITIAL_ADMOB * 1000);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };


    /**
     * When the window regains focus, for example after a dialog closes, full screen is reapplied
     * at once instead of waiting for the 500 ms task.
     */
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if(hasFocus){
            activeFullScreen();
        }

    }

    /**
     * Clears the WebView cache including disk files, then deletes the two named databases.
     * deleteDatabase just returns false when a file is absent.
     */
    public void clearCache(){
        myWebView.clearCache(true);
        deleteDatabase("webview.db");
        deleteDatabase("webviewCache.db");
        myWebView.clearCache(false);
    }

    /**
     * Uses the same flags as the bridge's activeFullScreenJS. IMMERSIVE_STICKY needs KitKat, so
     * older versions are left unchanged.
     */
    public void activeFullScreen(){
        if( Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT){
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LOW_PROFILE
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                    | View.SYSTEM_UI_FLAG_FULLSCREEN);
        }
    }

    /**
     * Returns true only when write access is already held, or when the device is below
     * Marshmallow, where permissions are granted at install. Otherwise it asks, through an
     * explanatory dialog if the system says one is due, and returns false.
     */
    public boolean checkPermission() {
        boolean granted=false;
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    != PackageManager.PERMISSION_GRANTED) {
                if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE)) {


                    android.support.v7.app.AlertDialog.Builder alertBuilder = new android.support.v7.app.AlertDialog.Builder(this);
                    alertBuilder.setCancelable(true);
                    alertBuilder.setTitle(getString(R.string.permission_request_title));
                    alertBuilder.setMessage(getString(R.string.permission_request_download_msg));
                    alertBuilder.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                        @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
                        public void onClick(DialogInterface dialog, int which) {
                            ActivityCompat.requestPermissions(MainActivity.this,
                                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                    MY_PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE);
                        }
                    });
                    android.support.v7.app.AlertDialog alert = alertBuilder.create();
                    alert.show();



                } else {

                    ActivityCompat.requestPermissions(this,
                            new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                            MY_PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE);
                }

            } else {
                granted=true;

            }
        } else {
            granted=true;

        }

        return granted;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops the repeating full-screen task and the interstitial timer, so they stop running on
        // a destroyed activity.
        myNewHandle.removeCallbacksAndMessages(null);
        // A download that is still tracked means the receiver is registered, so it is unregistered
        // here rather than left behind.
        if (mOnGoingDownload != null) {
            clearDownloadingState();
        }
    }

}
