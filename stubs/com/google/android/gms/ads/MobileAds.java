/* Stand-in for the Google Mobile Ads SDK, which no registry serves: no ad network is reached. */
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {

    /**
     * Nothing to set up: the stand-in reaches no ad network.
     */
    public static void initialize(Context context, String applicationCode) {
    }
}
