/*
 * Exposes native methods to the WebView's page script: going full screen, showing notification
 * dialogs, and scheduling an interstitial ad after a delay. MainActivity registers an instance
 * under the name Android, and OnesignalNotifications reaches these methods by injecting
 * javascript: calls into the page. Only methods marked @JavascriptInterface can be called from
 * script, and they run off the UI thread. For that reason the methods that build dialogs or
 * handlers first move onto the UI thread with runOnUiThread. The context must be the MainActivity,
 * since every method casts it.
 */
package com.landavel.mobiltv;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.landavel.mobiltv.activities.MainActivity;

public class WebAppInterface {
    /**
     * Serves both as a MainActivity for UI-thread access and as the context for dialogs, ads and
     * resources.
     */
    private Context mContext;
    /**
     * The WebView this bridge is attached to; a confirmed notification link is loaded into it.
     */
    private WebView mWebview;

    /**
     * Instantiate the interface and set the context
     */
    public WebAppInterface(Context mContext, WebView mWebview) {
        this.mContext = mContext;
        this.mWebview = mWebview;
    }


    @JavascriptInterface
    public void activeFullScreenJS(){
        // IMMERSIVE_STICKY exists only from KitKat on, so older devices keep their system bars.
        if( Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT){
            ((MainActivity)mContext).getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LOW_PROFILE
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                    | View.SYSTEM_UI_FLAG_FULLSCREEN);
        }
    }

    @JavascriptInterface
    public void notificationOnesignalOpenUrlJS(final String title, final String body, final String url_notification) {

        ((MainActivity) mContext).runOnUiThread(new Runnable() {
            public void run() {
                // Built inside the runnable because dialogs can only be created and shown on the
                // UI thread. It is not cancelable, so the user must pick a button.
                AlertDialog.Builder myDialog = new AlertDialog.Builder(mContext);
                myDialog.setTitle(title);
                myDialog.setMessage(body);

                myDialog.setCancelable(false);
                myDialog.setPositiveButton(R.string.btn_label_notification_received_open_link, new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int whichButton) {
                        // Only http and https links are followed. A link with any other scheme, or
                        // with none, leaves the page unchanged and just closes the dialog.
                        if (isWebUrl(url_notification)) {
                            mWebview.loadUrl(url_notification);
                        }
                    }
                });

                myDialog.setNegativeButton(R.string.btn_label_notification_received_ignore_link, new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int whichButton) {
                        return;
                    }
                });
                myDialog.show();
            }
        });
    }

    private static boolean isWebUrl(String url) {
        if (url == null) {
            return false;
        }
        String scheme = Uri.parse(url).getScheme();
        return "http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme);
    }

    @JavascriptInterface
    public void alertDataJS(final String title, final String body) {

        ((MainActivity) mContext).runOnUiThread(new Runnable() {
            public void run() {
                AlertDialog.Builder myDialog = new AlertDialog.Builder(mContext);
                myDialog.setTitle(title);
                myDialog.setMessage(body);

                myDialog.setCancelable(false);
                // The only button just closes the dialog.
                myDialog.setPositiveButton(R.string.btn_label_notification_received_close_notification, new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int whichButton) {
                        return;
                    }
                });
                myDialog.show();
            }
        });


    }

    @JavascriptInterface
    public void setDelayInterstitialJS(final String delayIntersticial)
    {
        ((MainActivity) mContext).runOnUiThread(new Runnable() {
            public void run() {
                int delay;
                try {
                    // The delay arrives as text in whole seconds. "5" fires after 5000 ms, "0" or
                    // "-2" schedules nothing, and "2.5" or "" fails to parse.
                    delay = Integer.parseInt(delayIntersticial);
                } catch (NumberFormatException e) {
                    return; // not a whole number of seconds: no interstitial
                }
                if (delay > 0) {
                    // Created inside runOnUiThread, so the Handler binds to the main looper and
                    // the ad is built and shown on the UI thread.
                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            AdRequest adRequest = new AdRequest.Builder().build();
                            // A new ad object is made for every call. The final local lets the
                            // listener below show this exact instance once it has loaded.
                            final InterstitialAd mInterstitial = new InterstitialAd(mContext);
                            mInterstitial.setAdUnitId(mContext.getResources().getString(R.string.interstitial_ad_unit_id));
                            mInterstitial.loadAd(adRequest);
                            mInterstitial.setAdListener(new AdListener() {
                                @Override
                                public void onAdLoaded() {
                                    // Shows the ad as soon as loading completes, so it appears the
                                    // given number of seconds after the call, plus the load time.
                                    if (mInterstitial.isLoaded()) {
                                        mInterstitial.show();
                                    }
                                }

                                public void onAdFail() {
                                    if (mInterstitial.isLoaded()) {
                                        mInterstitial.show();
                                    }
                                }
                            });
                        }
                    }, delay * 1000);
                }
            }
        });

    }

}
