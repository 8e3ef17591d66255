/*
 * Shows a swipeable full-screen pager over media file paths passed in the intent, with back, share
 * and save buttons. onCreate reads the ARRAY, POSITION, ISVIDEO and ISDOWNLOADSPAGE extras, builds
 * a FragmentImageAdapter and jumps to the requested page. The page listener keeps position in
 * step, so share and save always act on the visible file. Saving checks the write permission
 * first. It then copies the current file under a timestamped name into WhatsStatusDownloader in
 * external storage, and a media scan makes the copy visible. A banner ad loads only when online,
 * with a Google banner as fallback when the Facebook banner fails.
 */
package recover.deleted.messages.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;
import androidx.viewpager.widget.ViewPager;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.google.android.gms.ads.AdRequest;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import recover.deleted.messages.InternetConnection;
import recover.deleted.messages.MainActivity;
import recover.deleted.messages.R;
import recover.deleted.messages.adapter.FragmentImageAdapter;
import recover.deleted.messages.other.Constants;
import recover.deleted.messages.other.Utilities;
import recover.deleted.messages.service.SingleMediaScanner;

public class ImageViewActivity extends AppCompatActivity implements View.OnClickListener {
    FragmentImageAdapter adapter;
    protected ViewPager vpPagerImage;
    protected ImageButton backButton, shareButton;
    protected Button buttonDownload;
    protected TextView headingText;
    Context mContext = this;
    /**
     * Boxed and null until onCreate reads the ISVIDEO extra, which defaults to false.
     */
    Boolean isVideo = null;
    /**
     * Index into mediaPaths of the page on screen; onPageSelected updates it.
     */
    int position = 0;
    ArrayList<String> mediaPaths = new ArrayList<>();
    boolean facebookFailed;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_view);

        RelativeLayout Ad_Layout_bnr = findViewById(R.id.bnr);
        if (InternetConnection.checkConnection(mContext)) {
            fb_baner(Ad_Layout_bnr, mContext);
        }

        initViews();

        Constants.EXIT_APP_VALUE = 2;
        MainActivity.RESUME_FROM_IMAGEVIEWACTIVITY = true;
        try {
            // Any failure while reading extras or setting up the pager is caught and logged, which
            // leaves the pager without an adapter.
            mediaPaths = getIntent().getStringArrayListExtra("ARRAY");
            position = getIntent().getIntExtra("POSITION", 0);
            isVideo = getIntent().getBooleanExtra("ISVIDEO", false);
            // Items on the downloads page are already saved, so the save button is hidden and the
            // adapter gets null in place of the video flag.
            if (getIntent().getBooleanExtra("ISDOWNLOADSPAGE", false)) {
                headingText.setText("Saved Stories");
                buttonDownload.setVisibility(View.GONE);
                adapter = new FragmentImageAdapter(getSupportFragmentManager(), mediaPaths, null);
                adapter.getItem(position);
                vpPagerImage.setAdapter(adapter);
                vpPagerImage.setCurrentItem(position);
                Log.v("LAG", "LAG1");
            } else {
                if (isVideo) {
                    headingText.setText("Video Status");
                } else if (!isVideo) {
                    headingText.setText("Image Status");
                }
                adapter = new FragmentImageAdapter(getSupportFragmentManager(), mediaPaths, isVideo);
                adapter.getItem(position);
                vpPagerImage.setAdapter(adapter);
                vpPagerImage.setCurrentItem(position);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        vpPagerImage.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                ImageViewActivity.this.position = position;
            }

            @Override
            public void onPageScrolled(int position, float positionOffset,
                                       int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

    }

    private void initViews() {
        vpPagerImage = findViewById(R.id.vpPagerImage);
        backButton = findViewById(R.id.back_button);
        backButton.setOnClickListener(this);
        shareButton = findViewById(R.id.share_button);
        shareButton.setOnClickListener(this);
        headingText = findViewById(R.id.headingText);
        buttonDownload = findViewById(R.id.button_download);
        buttonDownload.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.back_button) {
            finish();
        } else if (v.getId() == R.id.share_button) {
            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            // The MIME type comes from the path suffix, compared case-insensitively: "a.MP4" gives
            // video/mp4, and anything else, such as "b.png", gives image/jpeg.
            shareIntent.setType(mediaPaths.get(position).toLowerCase().endsWith(".mp4") ? "video/mp4" : "image/jpeg");
            shareIntent.putExtra(Intent.EXTRA_SUBJECT, "Subject/Title");
            // A content Uri from the app's FileProvider, which the receiving app may read.
            shareIntent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", new File(mediaPaths.get(position))));
            // Without this flag the receiving app could not open the content Uri.
            shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

            startActivity(Intent.createChooser(shareIntent, "Share Using"));
        } else if (v.getId() == R.id.button_download) {
            Log.v("DOWNLOAD", "DOUNLOAD" + Utilities.checkPermissionForWriteExtertalStorage(this));
            // When permission is missing, the permission request is made in place of the save.
            if (!Utilities.checkPermissionForWriteExtertalStorage(ImageViewActivity.this)) {
                Utilities.requestPermissionForWriteExtertalStorage(ImageViewActivity.this);
            } else {
                downloadCurrent();
            }
        }
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    /**
     * Copies recursively: a directory is recreated with mkdir and each child copied into it by
     * name, while a single file is streamed in 1 KB chunks. On an IOException the partial target
     * is deleted and a failure toast is shown, but the exception is not rethrown. The streams are
     * closed in the try and again in finally; a second close on these file streams has no effect.
     */
    public void copyDirectoryOneLocationToAnotherLocation(File sourceLocation, File targetLocation) throws IOException {
        InputStream in = null;
        OutputStream out = null;
        if (sourceLocation.isDirectory()) {
            if (!targetLocation.exists()) {
                targetLocation.mkdir();
            }
            String[] children = sourceLocation.list();
            for (int i = 0; i < sourceLocation.listFiles().length; i++) {
                copyDirectoryOneLocationToAnotherLocation(new File(sourceLocation, children[i]),
                        new File(targetLocation, children[i]));
            }
        } else {
            try {
                in = new FileInputStream(sourceLocation);
                out = new FileOutputStream(targetLocation);

                byte[] buf = new byte[1024];
                int len;
                // read returns -1 at end of stream, so the loop ends there.
                while ((len = in.read(buf)) > 0) {
                    out.write(buf, 0, len);
                }
                in.close();
                out.close();

                // scan the file in gallery
                new SingleMediaScanner(this, targetLocation);
                // Shown once for each file copied, so a directory copy shows one toast per file.
                Toast.makeText(this, "Downloaded to Internal Storage/WhatsStatusDownloader", Toast.LENGTH_SHORT).show();
            } catch (IOException ie) {
                ie.printStackTrace();
                targetLocation.delete();
                Toast.makeText(this, "Download failed", Toast.LENGTH_SHORT).show();
            } finally {
                if (in != null)
                    in.close();
                if (out != null)
                    out.close();

            }
        }
    }

    private void downloadCurrent() {
        String extr = Environment.getExternalStorageDirectory().toString();
        File mFolder = new File(extr + "/WhatsStatusDownloader");

        // Both branches differ only in the extension, which follows isVideo rather than the source
        // file's own extension.
        if (isVideo) {
            File srcPath = new File(mediaPaths.get(position));
            mFolder.mkdirs();
            try {
                // Names use two-digit fields, so two saves within the same second get the same
                // name, and the later copy truncates and overwrites the earlier one.
                String s = new SimpleDateFormat("yy_MM_dd HH_mm_ss").format(new Date());
                copyDirectoryOneLocationToAnotherLocation(srcPath, new File(mFolder, s + ".mp4"));
            } catch (IOException e) {
                e.printStackTrace();
            }

        } else {
            File srcPath = new File(mediaPaths.get(position));
            mFolder.mkdirs();
            try {
                String s = new SimpleDateFormat("yy_MM_dd HH_mm_ss").format(new Date());
                copyDirectoryOneLocationToAnotherLocation(srcPath, new File(mFolder, s + ".jpeg"));
            } catch (IOException e) {
                e.printStackTrace();
            }

        }

    }

    /**
     * Facebook banner: on error it falls back to the Google banner once. The layout is shown only
     * once an ad loads, and any exception during setup is swallowed.
     */
    public void fb_baner(RelativeLayout ad_layout, Context context) {
        try {
            // The placement id comes from a string resource, and the view is 50dp tall.
            AdView adView = new AdView(context, getString(R.string.fb_bnr), AdSize.BANNER_HEIGHT_50);
            ad_layout.addView(adView);

            adView.setAdListener(new com.facebook.ads.AdListener() {
                @Override
                public void onError(Ad ad, AdError adError) {
                    // Set before falling back, so a later Google banner failure does not call back
                    // into fb_baner.
                    facebookFailed = true;
                    Banner(ad_layout, context);
                }

                @Override
                public void onAdLoaded(Ad ad) {
                    ad_layout.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAdClicked(Ad ad) {
                }

                @Override
                public void onLoggingImpression(Ad ad) {

                }
            });
            adView.loadAd();
        } catch (Exception ignored) {
        }
    }

    /**
     * Google banner: a load failure hands back to fb_baner, which adds another view to the same
     * layout, only while the Facebook banner has not failed.
     */
    public void Banner(RelativeLayout RelativeAd_Layout, Context context) {
        com.google.android.gms.ads.AdView mAdView = new com.google.android.gms.ads.AdView(context);
        mAdView.setAdSize(com.google.android.gms.ads.AdSize.BANNER);
        mAdView.setAdUnitId(getString(R.string.ads_bnr));

        AdRequest adRequest = new AdRequest.Builder()
                .build();

        mAdView.loadAd(adRequest);

        RelativeAd_Layout.addView(mAdView);
        mAdView.setAdListener(new com.google.android.gms.ads.AdListener() {
            @Override
            public void onAdLoaded() {
                // The layout becomes visible only after an ad has actually loaded.
                RelativeAd_Layout.setVisibility(View.VISIBLE);
                super.onAdLoaded();
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                if (!facebookFailed) {
                    fb_baner(RelativeAd_Layout, context);
                }
            }
        });
    }
}
