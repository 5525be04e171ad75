// Stand-in for the ad request of Google's Mobile Ads SDK, an ad service that is not rebuilt
// here. A request carries nothing, as no ad is ever loaded with it.
package com.google.android.gms.ads;

public class AdRequest {

    private AdRequest() {
    }

    public static class Builder {

        public Builder addTestDevice(String deviceId) {
            return this;
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
