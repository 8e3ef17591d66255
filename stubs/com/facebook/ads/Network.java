/* Stand-in for the Facebook Audience Network SDK, which no registry serves: no ad network is reached. */
package com.facebook.ads;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;

/**
 * Answers a load later on the main looper: loaded while the device is online, failed while offline.
 */
final class Network {
    static void answer(Context context, Runnable loaded, Runnable failed) {
        new Handler(Looper.getMainLooper()).post(() -> {
            NetworkInfo active = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
            (active != null && active.isConnected() ? loaded : failed).run();
        });
    }
}
