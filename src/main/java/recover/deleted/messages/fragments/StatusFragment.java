/*
 * Hosts an images/videos switcher above a child container. On creation it puts a
 * StatusImageFragment in image mode into that container. Each tap on a tab restyles both tabs and
 * replaces the child with a new StatusImageFragment whose FRAGMENT argument is "image" or "video".
 * The child reads that argument and does all the file loading itself.
 */
package recover.deleted.messages.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import java.io.File;
import java.util.ArrayList;

import recover.deleted.messages.R;

public class StatusFragment extends Fragment implements View.OnClickListener {

    protected View rootView;
    protected TextView statusTxtImages;
    protected TextView statusTxtVideos;
    ArrayList<String> imagePaths = new ArrayList<>();
    ArrayList<File> imageFiles = new ArrayList<>();
    ArrayList<String> videoPaths = new ArrayList<>();
    ArrayList<File> videoFiles = new ArrayList<>();
    protected LinearLayout statusLinear;

    public StatusFragment() {

        // Required empty public constructor

    }

    public static StatusFragment newInstance() {
        StatusFragment statusFragment = new StatusFragment();
        Bundle args = new Bundle();
        statusFragment.setArguments(args);
        // The bundle is empty; this fragment reads no arguments.
        return statusFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_statusnew, container, false);
        bindViews(view);

        try {
            final StatusImageFragment statusImageFragment = new StatusImageFragment();
            Bundle bundle = new Bundle();
            // StatusImageFragment reads this key in its onCreate; "image" makes it list files
            // other than .mp4.
            bundle.putString("FRAGMENT", "image");
            statusImageFragment.setArguments(bundle);
            // The child manager, since the container lies inside this fragment's view.
            FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
            transaction.replace(R.id.fragmet_layout, statusImageFragment);

            // Commit runs the transaction later on the main thread, not right away.
            transaction.commit();
            // Call Image Fragment
        } catch (Exception e) {
            // Any failure while building or committing the child shows a restart hint, and the
            // view is still returned without a child.
            e.printStackTrace();
            Toast.makeText(this.getContext(), "Please Restart App", Toast.LENGTH_SHORT).show();
        }
        return view;
    }


    @Override
    public void onClick(View view) {
        // Set on every tap on either tab.
        statusLinear.setBackgroundResource(R.drawable.bg_staus_select);
        if (view.getId() == R.id.status_txt_images) {
            // The chosen tab gets white text on the textselect_bg color, and the other tab gets
            // green text on white.
            statusTxtImages.setTextColor(getResources().getColor(R.color.white));
            statusTxtImages.setBackgroundColor(getResources().getColor(R.color.textselect_bg));
            statusTxtVideos.setTextColor(getResources().getColor(R.color.green));
            statusTxtVideos.setBackgroundColor(getResources().getColor(R.color.white));
            final StatusImageFragment statusImageFragment = new StatusImageFragment();
            Bundle bundle = new Bundle();
            bundle.putString("FRAGMENT", "image");
            statusImageFragment.setArguments(bundle);
            FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
            // Each tap builds a new child, and replace removes the current one, even when its tab
            // is tapped again.
            transaction.replace(R.id.fragmet_layout, statusImageFragment);

            transaction.commit();

        } else if (view.getId() == R.id.status_txt_videos) {
            statusTxtVideos.setTextColor(getResources().getColor(R.color.white));
            statusTxtVideos.setBackgroundColor(getResources().getColor(R.color.textselect_bg));
            statusTxtImages.setTextColor(getResources().getColor(R.color.green));
            statusTxtImages.setBackgroundColor(getResources().getColor(R.color.white));
            final StatusImageFragment statusImageFragment = new StatusImageFragment();
            Bundle bundle = new Bundle();
            // Any value other than "image" (ignoring case) makes the child list .mp4 files.
            bundle.putString("FRAGMENT", "video");
            statusImageFragment.setArguments(bundle);
            FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
            transaction.replace(R.id.fragmet_layout, statusImageFragment);

            transaction.commit();

        }

    }

    private void bindViews(View view) {
        statusTxtImages = view.findViewById(R.id.status_txt_images);
        // The tabs are the only views that route clicks to onClick.
        statusTxtImages.setOnClickListener(this);
        statusTxtVideos = view.findViewById(R.id.status_txt_videos);
        statusTxtVideos.setOnClickListener(this);
        statusLinear = view.findViewById(R.id.status_linear);

    }
}
