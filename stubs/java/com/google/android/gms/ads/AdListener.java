// Stand-in for the ad event callbacks of Google's Mobile Ads SDK, an ad service that is not
// rebuilt here. No ad loads, so the stand-ins never call these.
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
