// Stand-in for the OneSignal SDK's OSNotification (com.onesignal): a notification and whether an
// activity of the app was in front when it came.
package com.onesignal;

public class OSNotification {
    /**
     * OneSignal's class has more fields, such as the display type.
     */
    public boolean isAppInFocus;
    public OSNotificationPayload payload;
}
