/* Stand-in for the Facebook Audience Network SDK, which no registry serves: no ad network is reached. */
package com.facebook.ads;

import android.content.Context;

/**
 * loadAd answers onAdLoaded later on the main looper, or onError while the device is offline;
 * show displays nothing.
 */
public class InterstitialAd implements Ad {
    private final Context context;
    private InterstitialAdListener listener;

    public InterstitialAd(Context context, String placementId) {
        this.context = context;
    }

    public void setAdListener(InterstitialAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        Network.answer(context, () -> {
            if (listener != null) listener.onAdLoaded(this);
        }, () -> {
            if (listener != null) listener.onError(this, new AdError());
        });
    }

    public boolean show() {
        return true;
    }
}
