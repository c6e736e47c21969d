// Stand-in for the AdMob SDK's banner AdView (com.google.android.gms.ads): no ad network is
// reached; a load completes later on the main looper and then shows a plain placeholder banner.
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

public class AdView extends TextView {
    private AdListener adListener;

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    /**
     * Unlike AdMob, which fetches an ad over the network and may fail, this load always succeeds
     * on the next main-looper turn.
     */
    public void loadAd(AdRequest adRequest) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                setText("Anúncio");
                setGravity(Gravity.CENTER);
                setTextColor(Color.BLACK);
                setBackgroundColor(Color.rgb(255, 214, 0));
                if (adListener != null) {
                    adListener.onAdLoaded();
                }
            }
        });
    }
}
