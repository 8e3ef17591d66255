/* Stand-in for the Google Mobile Ads SDK, which no registry serves: no ad network is reached. */
package com.google.android.gms.ads;

import android.content.Context;

/**
 * loadAd answers onAdLoaded later on the main looper, or onAdFailedToLoad while the device is
 * offline; show displays nothing.
 */
public class InterstitialAd {
    private final Context context;
    private AdListener listener;

    public InterstitialAd(Context context) {
        this.context = context;
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void loadAd(AdRequest adRequest) {
        Network.answer(context, () -> {
            if (listener != null) listener.onAdLoaded();
        }, () -> {
            if (listener != null) listener.onAdFailedToLoad(AdRequest.ERROR_CODE_NETWORK_ERROR);
        });
    }

    public void show() {
    }
}
