// Stand-in for the full-screen ad of Google's Mobile Ads SDK, an ad service that is not rebuilt
// here. A load answers its listener later on the main thread, with no fill unless AdRequest.fill
// is set; a loaded ad draws nothing when shown, it opens and closes, and can be shown once.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class InterstitialAd {

    private String adUnitId;
    private AdListener adListener;
    private boolean loaded = false;
    private final Handler mainThread = new Handler(Looper.getMainLooper());

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd(AdRequest adRequest) {
        mainThread.post(() -> {
            loaded = AdRequest.fill;
            if (loaded)
                adListener.onAdLoaded();
            else
                adListener.onAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL);
        });
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void show() {
        if (loaded) {
            loaded = false;
            mainThread.post(() -> {
                adListener.onAdOpened();
                adListener.onAdClosed();
            });
        }
    }
}
