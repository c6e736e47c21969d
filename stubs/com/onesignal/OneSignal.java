// Stand-in for the OneSignal client SDK (com.onesignal), which is not served here and needs
// Google Play services and OneSignal's push server. It keeps the handlers given to init(), makes
// and keeps a user id per install, follows the app's activities to know whether one is in front,
// and openNotification(...) stands for the push service delivering a notification the user opens.
package com.onesignal;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import org.json.JSONObject;

import java.util.UUID;

public class OneSignal {

    public enum OSInFocusDisplayOption { Notification }

    public interface NotificationOpenedHandler {
        void notificationOpened(OSNotificationOpenResult result);
    }

    public interface NotificationReceivedHandler {
        void notificationReceived(OSNotification notification);
    }

    public interface IdsAvailableHandler {
        void idsAvailable(String userId, String registrationId);
    }

    private static Context appContext;
    private static NotificationOpenedHandler openedHandler;
    private static NotificationReceivedHandler receivedHandler;
    private static int resumedActivities;

    public static Builder startInit(Context context) {
        return new Builder(context);
    }

    public static class Builder {
        private final Context context;
        private NotificationOpenedHandler openedHandler;
        private NotificationReceivedHandler receivedHandler;

        Builder(Context context) {
            this.context = context.getApplicationContext();
        }

        public Builder setNotificationOpenedHandler(NotificationOpenedHandler handler) {
            openedHandler = handler;
            return this;
        }

        public Builder setNotificationReceivedHandler(NotificationReceivedHandler handler) {
            receivedHandler = handler;
            return this;
        }

        // no location is asked for here
        public Builder autoPromptLocation(boolean enable) {
            return this;
        }

        /**
         * The option is ignored here, whereas OneSignal uses it to choose how a notification shows
         * while the app is in front.
         */
        public Builder inFocusDisplaying(OSInFocusDisplayOption displayOption) {
            return this;
        }

        public void init() {
            // Nothing is registered with a push service here; init() only keeps the handlers and
            // counts resumed activities.
            appContext = context;
            OneSignal.openedHandler = openedHandler;
            OneSignal.receivedHandler = receivedHandler;
            resumedActivities = 0;
            ((Application) context).registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
                public void onActivityResumed(Activity activity) {
                    resumedActivities++;
                }

                public void onActivityPaused(Activity activity) {
                    resumedActivities--;
                }

                public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                }

                public void onActivityStarted(Activity activity) {
                }

                public void onActivityStopped(Activity activity) {
                }

                public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
                }

                public void onActivityDestroyed(Activity activity) {
                }
            });
        }
    }

    // No push token is had here, so the registration id is null.
    public static void idsAvailable(IdsAvailableHandler handler) {
        // The id here is a random UUID kept in preferences and passed at once, whereas OneSignal
        // gets it from its server and may call back later.
        SharedPreferences prefs = appContext.getSharedPreferences("OneSignal", Context.MODE_PRIVATE);
        String userId = prefs.getString("userId", null);
        if (userId == null) {
            userId = UUID.randomUUID().toString();
            prefs.edit().putString("userId", userId).apply();
        }
        handler.idsAvailable(userId, null);
    }

    /**
     * OneSignal's SDK has no such call. Here it calls the received handler, then the opened
     * handler, with isAppInFocus true while any activity is resumed.
     */
    public static void openNotification(String title, String body, String launchURL, JSONObject additionalData) {
        OSNotification notification = new OSNotification();
        notification.isAppInFocus = resumedActivities > 0;
        notification.payload = new OSNotificationPayload();
        notification.payload.title = title;
        notification.payload.body = body;
        notification.payload.launchURL = launchURL;
        notification.payload.additionalData = additionalData;
        if (receivedHandler != null) {
            receivedHandler.notificationReceived(notification);
        }
        OSNotificationOpenResult result = new OSNotificationOpenResult();
        result.notification = notification;
        if (openedHandler != null) {
            openedHandler.notificationOpened(result);
        }
    }
}
