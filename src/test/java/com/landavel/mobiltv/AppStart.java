/*
 * Resolves the package's MAIN/LAUNCHER activity, builds it with setup(), lets three seconds of
 * main-looper time pass, and then prints the state left behind. It asserts nothing, so its output
 * is for reading only. It reads MainActivity's static fields, the started intent, the ad view's
 * text and the newest dialog.
 */
package com.landavel.mobiltv;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.widget.TextView;

import com.landavel.mobiltv.activities.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/**
 * Starts the app as Android's launcher does and prints what the screen then holds. Not part of the
 * test run (its name matches none of surefire's patterns): README.md gives the command.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() throws Exception {
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        // resolveActivity returns null when no activity of the package matches the launch intent,
        // and the next statement would then throw.
        ResolveInfo launcher = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(launch, 0);
        Activity activity = Robolectric.buildActivity(
                Class.forName(launcher.activityInfo.name).asSubclass(Activity.class), launch).setup().get();
        // Three seconds is past SimpleSplashActivity's 2000 ms timeout, and it also lets work
        // posted to the main looper, such as ad loads, run before anything is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));

        System.out.println("application: " + RuntimeEnvironment.getApplication().getClass().getName());
        System.out.println("activity: " + activity.getClass().getName());
        System.out.println("push user id: " + MainActivity.id_onesignal);
        System.out.println("WebView URL: " + shadowOf(MainActivity.myWebView).getLastLoadedUrl());
        // getNextStartedActivity removes and returns the oldest intent the activity started, such
        // as the splash screen.
        Intent started = shadowOf(activity).getNextStartedActivity();
        System.out.println("started: " + (started == null ? "none" : started.getComponent().getClassName()));
        // The AdView on this classpath extends TextView, and its text is set once its posted load
        // has run.
        TextView ad = activity.findViewById(R.id.adView);
        System.out.println("banner: " + ad.getText());
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Prints none when there is no dialog, or when the dialog has no standard message view.
        TextView message = dialog == null ? null : (TextView) dialog.findViewById(android.R.id.message);
        System.out.println("dialog: " + (message == null ? "none" : message.getText()));
    }
}
