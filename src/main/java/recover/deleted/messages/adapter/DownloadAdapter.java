/*
 * Lists downloaded media files in a RecyclerView, one row per file, with a thumbnail and buttons
 * to open, share or delete it. The files list drives the row count and the thumbnails, while paths
 * is a parallel list of strings handed to ImageViewActivity together with the tapped position.
 * Deleting a row removes the same index from both lists and writes them back to static fields on
 * DownloadFragment. Opening an item may also start an interstitial ad, where fb_interstal and
 * Google_Itrestial_Ads fall back to each other through the shared facebookFailed flag.
 */
package recover.deleted.messages.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.media.ThumbnailUtils;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;

import java.io.File;
import java.util.ArrayList;

import recover.deleted.messages.InternetConnection;
import recover.deleted.messages.R;
import recover.deleted.messages.activities.ImageViewActivity;
import recover.deleted.messages.fragments.DownloadFragment;
import recover.deleted.messages.other.Utilities;

public class DownloadAdapter extends RecyclerView.Adapter<DownloadAdapter.DownloadViewHolder> {
    private Context context;
    /**
     * Holds the file behind each row; index i here matches index i in paths, and delete keeps the
     * two aligned.
     */
    private ArrayList<File> files;
    /**
     * Path strings passed whole to the viewer, which gets the list plus the row position rather
     * than a single path.
     */
    private ArrayList<String> paths;
    /**
     * Set to true by a Facebook ad error and never cleared in this class, so after the first
     * Facebook failure a Google failure no longer retries Facebook.
     */
    private boolean facebookFailed;

    public DownloadAdapter(Context context, ArrayList<File> files, ArrayList<String> paths) {
        this.files = files;
        this.paths = paths;
        this.context = context;
    }


    @Override
    public DownloadAdapter.DownloadViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.list_items_downlods, parent, false);

        return new DownloadViewHolder(view);
    }

    @Override
    public void onBindViewHolder(DownloadAdapter.DownloadViewHolder holder, int position) {
        // The position indexes both files and paths, so the two lists must keep the same order.
        final File file = this.files.get(position);
        Log.e("SIZEE00", "==" + this.files.size());
        // Takes the extension including the dot, e.g. "clip.mp4" gives ".mp4". A name with no dot
        // is its own extension.
        String extension = file.getName().substring(Math.max(0, file.getName().lastIndexOf(".")));
        Log.e("filepath", file.getAbsolutePath());
        if (file.exists()) {
            // Only the .mp4 extension, in any letter case, counts as video; every other file is
            // decoded as an image.
            if (extension.equalsIgnoreCase(".mp4")) {
                // A video that can't be decoded yields a null bitmap, which leaves an empty
                // drawable.
                BitmapDrawable vbmap = new BitmapDrawable(context.getResources(), ThumbnailUtils.createVideoThumbnail(file.getAbsolutePath(), MediaStore.Video.Thumbnails.MINI_KIND));
                // Videos and images both set the drawable, so a recycled holder shows only its own.
                holder.statusImage.setImageDrawable(vbmap);
                holder.playButton.setVisibility(View.VISIBLE);
            } else {
                // Images go through Utilities.resizeBitmap with 200 by 200 as the target, and the
                // play button is hidden so a recycled video row does not keep it.
                holder.statusImage.setImageDrawable(new BitmapDrawable(context.getResources(), Utilities.resizeBitmap(file.getAbsolutePath(), 200, 200)));
                holder.playButton.setVisibility(View.GONE);
            }
        }
        // The listener captures this bind's position; delete rebinds every row, which refreshes
        // the captured positions.
        holder.statusImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent viewIntent = new Intent(context, ImageViewActivity.class);
                viewIntent.putExtra("ISDOWNLOADSPAGE", true);
                viewIntent.putExtra("ARRAY", paths);
                viewIntent.putExtra("POSITION", position);
                context.startActivity(viewIntent);
                // The ad attempt runs after the viewer has been started, and only when
                // InternetConnection.checkConnection returns true.
                if (InternetConnection.checkConnection(context)) {
                    fb_interstal(context);
                }

            }
        });
        // Does the same as tapping the thumbnail: the play button opens the viewer at this
        // position rather than playing in place.
        holder.playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent viewIntent = new Intent(context, ImageViewActivity.class);
                Log.v("POSITION", "==" + position);
                viewIntent.putExtra("ISDOWNLOADSPAGE", true);
                viewIntent.putExtra("ARRAY", paths);
                viewIntent.putExtra("POSITION", position);
                context.startActivity(viewIntent);
                if (InternetConnection.checkConnection(context)) {
                    fb_interstal(context);
                }

            }
        });
        holder.shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent share = new Intent(Intent.ACTION_SEND);
                // The MIME type follows the same extension test as the thumbnail, so a .mp4 is
                // sent as video/mp4 and anything else, such as a .png, as image/jpeg.
                share.setType(extension.equalsIgnoreCase(".mp4") ? "video/mp4" : "image/jpeg");
                share.putExtra(Intent.EXTRA_SUBJECT, "Subject/Title");
                // A content Uri from the app's FileProvider, which the receiving app may read.
                share.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", files.get(position)));
                // Without this flag the receiving app could not open the content Uri.
                share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                context.startActivity(Intent.createChooser(share, "Share Using"));
            }
        });
        holder.deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The file is deleted from disk first. If it remains there, the row stays.
                if (!files.get(position).delete() && files.get(position).exists()) {
                    Toast.makeText(context, "Story not deleted", Toast.LENGTH_SHORT).show();
                    return;
                }
                // Both lists drop the same index so paths stays aligned with files. A delete that
                // returned false on a file already gone also reaches here.
                files.remove(position);
                paths.remove(position);
                // The fragment's static fields are pointed at these same lists so that it sees the
                // removal.
                DownloadFragment.downoadPathArrayList = paths;
                DownloadFragment.fileArrayList = files;
                Toast.makeText(context, "Story deleted", Toast.LENGTH_SHORT).show();
                // A full refresh rebinds every row, so listeners created for later rows get their
                // new, shifted positions.
                notifyDataSetChanged();
                // changeIcon gets true once the last file is removed and false while any remain.
                if (files.size() == 0) {
                    DownloadFragment.downloadFragment.changeIcon(true);
                } else {
                    DownloadFragment.downloadFragment.changeIcon(false);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return files.size();
    }

    public class DownloadViewHolder extends RecyclerView.ViewHolder {
        protected ImageView statusImage;
        private ImageButton playButton, deleteButton, shareButton;

        public DownloadViewHolder(View itemView) {
            super(itemView);
            statusImage = itemView.findViewById(R.id.imageView_status);
            playButton = itemView.findViewById(R.id.imageButtonPlay);
            deleteButton = itemView.findViewById(R.id.deleted_saved);
            shareButton = itemView.findViewById(R.id.share_saved);

        }
    }


    /**
     * Loads a Facebook interstitial and shows it as soon as it loads. On error it falls back to
     * the Google interstitial, whose own failure calls back here only while Facebook has not
     * failed, so two failing networks stop after one try each.
     */
    public void fb_interstal(final Context context) {
        // Any exception while setting up the ad is caught and dropped, so ad problems never
        // propagate into the click handler.
        try {
            // The ad unit id comes from the fb_inter string resource.
            final InterstitialAd interstitialAds = new InterstitialAd(context, context.getString(R.string.fb_inter));
            interstitialAds.setAdListener(new InterstitialAdListener() {
                @Override
                public void onInterstitialDisplayed(Ad ad) {

                }

                @Override
                public void onInterstitialDismissed(Ad ad) {

                }

                @Override
                public void onError(Ad ad, AdError adError) {
                    // The flag is set before the fallback so that, if the Google ad also fails,
                    // its callback sees it and stops instead of looping back here.
                    facebookFailed = true;
                    Google_Itrestial_Ads(context, context.getString(R.string.ads_inter));
                }

                @Override
                public void onAdLoaded(Ad ad) {
                    // Shown as soon as it loads, so the ad appears over the viewer that was just
                    // started.
                    interstitialAds.show();
                }

                @Override
                public void onAdClicked(Ad ad) {

                }

                @Override
                public void onLoggingImpression(Ad ad) {

                }
            });
            interstitialAds.loadAd();
        } catch (Exception e) {

        }
    }

    /**
     * Loads a Google interstitial for the given unit id and shows it when it loads; in this class
     * only fb_interstal's error callback calls it.
     */
    public void Google_Itrestial_Ads(final Context context, String ads_id) {
        try {
            AdRequest adRequest = new AdRequest.Builder().build();
            final com.google.android.gms.ads.InterstitialAd interstitialAds = new com.google.android.gms.ads.InterstitialAd(context);
            interstitialAds.setAdUnitId(ads_id);
            interstitialAds.loadAd(adRequest);
            interstitialAds.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    interstitialAds.show();

                }

                @Override
                public void onAdFailedToLoad(int errorCode) {
                    // Retries Facebook only while it has not failed: if Facebook fails and then
                    // Google fails, nothing more is requested.
                    if (!facebookFailed) {
                        fb_interstal(context);
                    }

                }

                @Override
                public void onAdClosed() {

                }
            });
        } catch (Exception e) {

        }
    }
}
