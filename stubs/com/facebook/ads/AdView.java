/* Stand-in for the Facebook Audience Network SDK, which no registry serves: no ad network is reached. */
package com.facebook.ads;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * A plain view with a solid background and the word "Ad"; loadAd answers onAdLoaded later on the
 * main looper, or onError while the device is offline.
 */
public class AdView extends TextView implements Ad {
    private AdListener listener;

    public AdView(Context context, String placementId, AdSize adSize) {
        super(context);
        setText("Ad");
        setGravity(Gravity.CENTER);
        setTextColor(Color.BLACK);
        setBackgroundColor(0xFFFFC107);
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                (int) (adSize.height * context.getResources().getDisplayMetrics().density)));
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        Network.answer(getContext(), () -> {
            if (listener != null) listener.onAdLoaded(this);
        }, () -> {
            if (listener != null) listener.onError(this, new AdError());
        });
    }
}
