/*
 * Shows the launcher icon as the whole screen, then finishes itself once SPLASH_TIME_OUT
 * milliseconds have passed, so the screen below it shows again.
 */
package com.landavel.mobiltv.activities;

import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.widget.ImageView;

import com.landavel.mobiltv.R;

public class SimpleSplashActivity extends AppCompatActivity {

    // tempo de exibição da splash, em milissegundos
    public static final int SPLASH_TIME_OUT = 2000;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The view is built in code and set as content, so no layout resource is needed.
        ImageView splashImage = new ImageView(this);
        splashImage.setImageResource(R.drawable.ic_launcher);
        setContentView(splashImage);

        // The Handler binds to the looper of the thread running onCreate, which is the main
        // thread, so finish() runs there after 2000 ms.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                finish();
            }
        }, SPLASH_TIME_OUT);
    }
}
