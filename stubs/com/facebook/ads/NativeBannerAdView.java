/* Stand-in for the Facebook Audience Network SDK, which no registry serves: no ad network is reached. */
package com.facebook.ads;

import android.content.Context;
import android.view.View;

public class NativeBannerAdView {

    public enum Type {
        HEIGHT_100(100);

        final int height;

        Type(int height) {
            this.height = height;
        }
    }

    /**
     * The loaded banner as a plain "Ad" view of the type's height.
     */
    public static View render(Context context, NativeBannerAd nativeBannerAd, Type type) {
        return new AdView(context, null, new AdSize(type.height));
    }
}
