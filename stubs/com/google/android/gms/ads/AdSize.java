/* Stand-in for the Google Mobile Ads SDK, which no registry serves: no ad network is reached. */
package com.google.android.gms.ads;

public class AdSize {
    public static final AdSize BANNER = new AdSize(50);
    final int height;

    AdSize(int height) {
        this.height = height;
    }
}
