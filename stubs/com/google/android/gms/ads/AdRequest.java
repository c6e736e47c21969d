// Stand-in for the AdMob SDK's AdRequest (com.google.android.gms.ads), which is not served here
// and is an ad service: a request carries nothing, as no ad network is reached.
package com.google.android.gms.ads;

public class AdRequest {

    public static class Builder {
        /**
         * Always gives an empty request, whereas AdMob's Builder also takes keywords and other
         * targeting options.
         */
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
