// Stand-in for the ad event callbacks of Google's Mobile Ads SDK, an ad service that is not
// rebuilt here. The stand-ins call these when a load is answered and when a loaded
// interstitial shows.
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdOpened() {
    }

    public void onAdClosed() {
    }
}
