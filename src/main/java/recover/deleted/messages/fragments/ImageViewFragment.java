/*
 * The media path and video flag come either from setMedia or, after the system recreates the
 * fragment, from the saved state. onCreateView then chooses an image or a thumbnail with a play
 * button; a tap on play loads the path into the VideoView and starts it. Playback pauses in
 * onPause and whenever the page becomes hidden.
 */
package recover.deleted.messages.fragments;

import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.VideoView;

import androidx.fragment.app.Fragment;

import recover.deleted.messages.R;
import recover.deleted.messages.other.Utilities;

/**
 * Shows one image, or a video thumbnail with a play button. setMedia must be called before the
 * view is created, since onCreateView reads path.
 */
public class ImageViewFragment extends Fragment {

    private ImageView imageView;
    private Bitmap bitmap;
    private String path;
    ImageButton playButton;
    VideoView videoView;
    /**
     * A Boolean so that null can mean "not given", in which case onCreateView decides by the file
     * extension.
     */
    Boolean isVideo;

    public static ImageViewFragment newInstance() {
        return new ImageViewFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A fragment that the system recreates gets its path and type back from its saved state.
        if (savedInstanceState != null) {
            path = savedInstanceState.getString("PATH");
            // A Boolean that was saved as null comes back as null, which sends onCreateView to the
            // extension check.
            isVideo = (Boolean) savedInstanceState.getSerializable("ISVIDEO");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("PATH", path);
        outState.putSerializable("ISVIDEO", isVideo);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_image_view, container, false);
        imageView = rootView.findViewById(R.id.ivImageView);
        playButton = rootView.findViewById(R.id.button_play);
        videoView = rootView.findViewById(R.id.video_view);

        if(isVideo!=null) {
            // A known image is decoded at 300x300, while the extension branch below uses 600x600.
            // Videos get a MINI_KIND thumbnail with the play button shown.
            if(isVideo==false) {
                imageView.setImageBitmap(Utilities.resizeBitmap(path, 300, 300));
            }else{
                imageView.setImageBitmap(ThumbnailUtils.createVideoThumbnail(path, MediaStore.Video.Thumbnails.MINI_KIND));
                playButton.setVisibility(View.VISIBLE);
            }
        }else {
            // A path without a dot is its own extension.
            String extension = path.substring(Math.max(0, path.lastIndexOf(".")));
            if (!extension.equalsIgnoreCase(".mp4")) {
                imageView.setImageBitmap(Utilities.resizeBitmap(path, 600, 600));
            } else {
                imageView.setImageBitmap(ThumbnailUtils.createVideoThumbnail(path, MediaStore.Video.Thumbnails.MINI_KIND));
                playButton.setVisibility(View.VISIBLE);
            }
        }

        playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                videoView.setVideoURI(Uri.parse(path));
                videoView.setMediaController(new MediaController(getContext()));
                // The video view is made visible only after playback starts and covers the
                // thumbnail from then on.
                videoView.start();
                videoView.setVisibility(View.VISIBLE);
            }
        });

        return rootView;
    }

    /**
     * Stores the values only; they take effect at the next onCreateView.
     */
    public void setMedia(String path,Boolean isVideo) {
        this.path=path;
        this.isVideo=isVideo;
    }

    @Override
    public void onPause() {
        super.onPause();
        Log.v("ONPAUSE","PAUSE");
        // videoView is assigned in onCreateView, so this relies on the view having been created.
        videoView.pause();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        if (bitmap != null) {
            bitmap.recycle();
            bitmap = null;
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (!isVisibleToUser) { //pause playback when not visible
            // The hint can arrive before onCreateView has assigned videoView, hence the null
            // check.
            if(videoView!=null)
                videoView.pause();
        }

    }
}
