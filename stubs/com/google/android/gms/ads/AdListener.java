// Stand-in for the AdMob SDK's AdListener (com.google.android.gms.ads): told when a stand-in ad
// has loaded.
package com.google.android.gms.ads;

/**
 * Only onAdLoaded exists here, whereas AdMob's AdListener also has callbacks such as
 * onAdFailedToLoad and onAdClosed.
 */
public abstract class AdListener {
    public void onAdLoaded() {
    }
}
