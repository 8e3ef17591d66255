/*
 * Shows a grid of status media files, where a single isVideo flag for the whole adapter decides
 * how every row is drawn. Video rows get a decoded video thumbnail and a visible play button,
 * while image rows are loaded by Picasso from the file's canonical path.
 */
package recover.deleted.messages.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;

import recover.deleted.messages.R;
import recover.deleted.messages.other.Utilities;

public class StatusImageAdapter extends RecyclerView.Adapter<StatusImageAdapter.StatusViewHolder> {
    ArrayList<File> files;
    /**
     * Applies to all rows; it is unboxed in onBindViewHolder, so a null value throws
     * NullPointerException there.
     */
    Boolean isVideo;
    Context context;

    public StatusImageAdapter(Context context, ArrayList<File> files, Boolean isVideo) {
        this.files = files;
        this.isVideo = isVideo;
        this.context = context;
    }

    @Override
    public StatusViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(context).inflate(R.layout.list_item_status_image, parent, false);
        return new StatusImageAdapter.StatusViewHolder(view);
    }

    @Override
    public void onBindViewHolder(StatusViewHolder holder, int position) {
        final File file = this.files.get(position);
        // This path appears only in the debug log.
        String mPath = Environment.getExternalStorageDirectory().toString() + "/WhatsApp/Media/.Statuses";
        Bitmap thumb;

        // Rows are drawn only for files that exist on disk.
        if (file.exists()) {
            Log.d("Files111", "Path: " + mPath + file);
            if (isVideo) {
                // MINI_KIND asks for the small thumbnail size; a video that cannot be decoded
                // gives null.
                thumb = ThumbnailUtils.createVideoThumbnail(file.getAbsolutePath(), MediaStore.Video.Thumbnails.MINI_KIND);
                Picasso.get().load(file.getAbsoluteFile()).into(holder.statusImage);
                holder.statusImage.setImageBitmap(thumb);
                holder.playButton.setVisibility(View.VISIBLE);
            } else {
                thumb = Utilities.resizeBitmap(file.getAbsolutePath(), 180, 180);
                try {
                    // getCanonicalPath may throw IOException, which is caught and printed, and the
                    // row keeps its previous image.
                    Picasso.get().load(new File(file.getCanonicalPath())).into(holder.statusImage);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }


    }

    @Override
    public int getItemCount() {
        return files.size();
    }

    public class StatusViewHolder extends RecyclerView.ViewHolder {
        protected ImageView statusImage;
        private ImageButton playButton;

        public StatusViewHolder(View itemView) {
            super(itemView);
            statusImage = itemView.findViewById(R.id.imageView_status);
            playButton = itemView.findViewById(R.id.imageButtonPlay);
        }
    }
}
