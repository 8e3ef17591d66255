/* Stand-in for the Google Mobile Ads SDK, which no registry serves: no ad network is reached. */
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdClosed() {
    }
}
