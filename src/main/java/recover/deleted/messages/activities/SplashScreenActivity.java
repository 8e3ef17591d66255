/*
 * Initialises the Mobile Ads SDK, shows the splash layout for two seconds, then opens MainActivity
 * and finishes itself so Back does not return to the splash. It also holds static ad flags and an
 * AdModel for other screens.
 */
package recover.deleted.messages.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.MobileAds;

import recover.deleted.messages.MainActivity;
import recover.deleted.messages.R;
import recover.deleted.messages.model.AdModel;

public class SplashScreenActivity extends AppCompatActivity {
    /**
     * Created on the main thread, so the delayed Runnable runs on the UI thread.
     */
    private final Handler handler = new Handler();

    public static AdModel adModel;
    /**
     * Static and shared across the whole app process; these are the values before anything changes
     * them.
     */
    public static Boolean enableAds = false,
            exitAds = false, returnAds = true,
            showInterAds = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash_screen);

        MobileAds.initialize(this, "ca-app-pub-0000000000000000~0000000000");

        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // This method will be executed once the timer is over
                Intent intent = new Intent(SplashScreenActivity.this, MainActivity.class);
                startActivity(intent);
                finish();
            }
        }, 2000);


    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Back during the delay leaves the app: the main screen is not opened after all.
        handler.removeCallbacksAndMessages(null);
    }
    public static void setUserConsent(final Context mContext, String UMPConsentStatus, long AdmobPublisherId, boolean FB_EEA_Testing) {

    }
}
