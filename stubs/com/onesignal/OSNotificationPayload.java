// Stand-in for the OneSignal SDK's OSNotificationPayload (com.onesignal): what a push notification
// carries.
package com.onesignal;

import org.json.JSONObject;

public class OSNotificationPayload {
    /**
     * OneSignal's payload has many more fields, such as the notification id and buttons.
     */
    public String title;
    public String body;
    public String launchURL;
    public JSONObject additionalData;
}
