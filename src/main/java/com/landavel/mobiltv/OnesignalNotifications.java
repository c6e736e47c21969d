/*
 * Starts OneSignal push when the application process starts, and turns a tapped notification into
 * an action in the single WebView screen. If the app was in focus, the handler calls into the page
 * already shown by loading javascript: URLs into MainActivity's static WebView. The page's script
 * then calls back through the Android bridge that WebAppInterface exposes. Otherwise it starts
 * MainActivity with the notification's title, body, ad delay and link as extras, and
 * MainActivity.onCreate reads these to pick its first page. The OneSignal user id is also written
 * into a static MainActivity field.
 */
package com.landavel.mobiltv;

import android.app.Application;
import android.content.Intent;

import com.onesignal.OSNotification;
import com.onesignal.OSNotificationOpenResult;
import com.onesignal.OneSignal;
import com.landavel.mobiltv.activities.MainActivity;
import com.landavel.mobiltv.settings.Config;

import org.json.JSONObject;

public class OnesignalNotifications extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        // The builder collects the handlers and options and applies them on init(). Notifications
        // that arrive while the app is in focus are still shown in the notification tray rather
        // than as an in-app alert.
        OneSignal
                .startInit(this)
                .setNotificationOpenedHandler(new NotificationHandler())
                .autoPromptLocation(true)
                .inFocusDisplaying(OneSignal.OSInFocusDisplayOption.Notification)
                .setNotificationReceivedHandler(new NotificationReceivedHandler())
                .init();

        OneSignal.idsAvailable(new OneSignal.IdsAvailableHandler() {
            @Override
            public void idsAvailable(String userId, String registrationId) {
                // The id arrives through an asynchronous callback, so the static field stays null
                // until OneSignal reports it.
                MainActivity.id_onesignal = userId;
            }
        });
    }


    private class NotificationReceivedHandler implements OneSignal.NotificationReceivedHandler {
        /**
         * Callback to implement in your app to handle when a notification is
         * received while your app is running. Do not include a long,
         * computationally expensive logic here.
         *
         * @param notification object with the notification properties.
         */
        @Override
        public void notificationReceived(OSNotification notification) {
        }
    }


    /**
     * Runs when the user taps a notification. Any failure on this path is caught and printed, so a
     * bad payload does not crash the process.
     */
    private class NotificationHandler implements OneSignal.NotificationOpenedHandler {
        @Override
        public void notificationOpened(OSNotificationOpenResult result)
        {
            try {
                JSONObject data = result.notification.payload.additionalData;
                String url_notification = result.notification.payload.launchURL;
                String body = result.notification.payload.body;
                String title = result.notification.payload.title;
                // Stays null unless the payload's additional data carries the delay key, because
                // optString with a null fallback returns null when the key is missing.
                String admobDelay = null;

                //Getting value from admobDelay
                if (data!=null) {
                    admobDelay = data.optString(Config.ADMOB_DELAY_TAG, null);
                }

                if(result.notification.isAppInFocus){
                    if (admobDelay != null) {
                        // The delay is passed as a quoted JavaScript string, so "5" becomes
                        // setDelayInterstitialJS("5"). The try/catch in the script keeps a page
                        // without the Android bridge from raising an error.
                        MainActivity.myWebView.loadUrl("javascript:try { Android.setDelayInterstitialJS("+jsString(admobDelay)+"); } catch(err) { }");
                    }
                    if (url_notification != null) {
                        // A launch URL lets the page offer a title, body and link in a dialog;
                        // without one, only the title and body are shown.
                        MainActivity.myWebView.loadUrl("javascript:try { Android.notificationOnesignalOpenUrlJS("+jsString(title)+","+jsString(body)+","+jsString(url_notification)+"); } catch(err) { }");
                    } else {
                        MainActivity.myWebView.loadUrl("javascript:try { Android.alertDataJS("+jsString(title)+","+jsString(body)+"); } catch(err) { }");
                    }
                } else {
                    // MainActivity reads these extras in onCreate. The link is added only when
                    // non-empty and the delay only when present, so a blank link leaves the home
                    // page as the first load.
                    Intent intent = new Intent(OnesignalNotifications.this, MainActivity.class);
                    intent.putExtra("body", String.valueOf(body));
                    intent.putExtra("title", String.valueOf(title));
                    if (admobDelay != null) {
                        intent.putExtra(Config.ADMOB_DELAY_TAG, String.valueOf(admobDelay));
                    }
                    if(url_notification != null && !url_notification.equals("")){
                        intent.putExtra(Config.ADMOB_URL_NOTIFICATION_TAG, String.valueOf(url_notification));
                    }
                    // NEW_TASK is needed to start an activity from the Application context.
                    // REORDER_TO_FRONT brings an existing MainActivity forward instead of stacking
                    // a second one.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                    startActivity(intent);
                }
            }catch (Throwable t){
                t.printStackTrace();
            }
        }

        // Quotes a value as an escaped JavaScript string literal
        private String jsString(String value) {
            // JSONObject.quote wraps the text in double quotes and escapes quotes, backslashes and
            // control characters. A title like Say "hi" becomes "Say \"hi\"", so it cannot break
            // out of the injected call.
            return JSONObject.quote(String.valueOf(value));
        }
    }
}
