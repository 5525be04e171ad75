// Stand-in for the ad request of Google's Mobile Ads SDK, an ad service that is not rebuilt
// here. There is no ad service to answer a request, so each load reports no fill, unless a test's
// own call sets fill.
package com.google.android.gms.ads;

public class AdRequest {

    /** The error code of a load that the ad service had no ad for. */
    public static final int ERROR_CODE_NO_FILL = 3;

    /** Set only by a test's own call: whether a load gets an ad. */
    public static boolean fill = false;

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
