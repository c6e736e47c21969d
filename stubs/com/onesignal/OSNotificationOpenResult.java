// Stand-in for the OneSignal SDK's OSNotificationOpenResult (com.onesignal): the notification
// that the user opened.
package com.onesignal;

public class OSNotificationOpenResult {
    /**
     * OneSignal's class also carries the action the user took.
     */
    public OSNotification notification;
}
