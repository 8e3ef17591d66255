/* Stand-in for the Google Mobile Ads SDK, which no registry serves: no ad network is reached. */
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * A plain view with a solid background and the word "Ad"; loadAd answers onAdLoaded later on the
 * main looper, or onAdFailedToLoad while the device is offline.
 */
public class AdView extends TextView {
    private AdListener listener;

    public AdView(Context context) {
        super(context);
        setText("Ad");
        setGravity(Gravity.CENTER);
        setTextColor(Color.BLACK);
        setBackgroundColor(0xFFFFC107);
    }

    public void setAdSize(AdSize adSize) {
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                (int) (adSize.height * getResources().getDisplayMetrics().density)));
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void loadAd(AdRequest adRequest) {
        Network.answer(getContext(), () -> {
            if (listener != null) listener.onAdLoaded();
        }, () -> {
            if (listener != null) listener.onAdFailedToLoad(AdRequest.ERROR_CODE_NETWORK_ERROR);
        });
    }
}
