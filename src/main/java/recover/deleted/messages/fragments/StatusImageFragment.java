/*
 * Lists the files of a hidden statuses folder on external storage in a two-column grid, newest
 * first. The FRAGMENT argument chooses .mp4 files or all other files. loadMedia scans the folder,
 * filters, sorts, builds a path list in the same order, attaches the adapter and a click handler.
 * A tap opens ImageViewActivity with the tapped path, its position, the full path list and the
 * video flag.
 */
package recover.deleted.messages.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;

import recover.deleted.messages.R;
import recover.deleted.messages.activities.ImageViewActivity;
import recover.deleted.messages.adapter.RecyclerItemClickListener;
import recover.deleted.messages.adapter.StatusImageAdapter;
import recover.deleted.messages.other.Utilities;

/**
 * A simple {@link Fragment} subclass.
 */
public class StatusImageFragment extends Fragment {

    StatusImageAdapter adapter;
    protected RecyclerView imagefraRecycler;


    /**
     * Absolute paths in the same order as mediaFiles; the whole list is sent to the viewer.
     */
    ArrayList<String> filePaths = new ArrayList<>();
    ArrayList<File> mediaFiles = new ArrayList<>();
    ArrayList<String> extraPaths = new ArrayList<>();
    ArrayList<File> allFiles = new ArrayList<>();
    String fragmentType;

    public StatusImageFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needs arguments that hold a FRAGMENT string; StatusFragment sets one on each child it
        // creates.
        fragmentType = getArguments().getString("FRAGMENT");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_status_image, container, false);
        bindViews(view);

        // Only "image" (ignoring case) selects images; any other value loads videos.
        if (fragmentType.equalsIgnoreCase("image")) {
            Log.v("FRAGMENTTYPE", fragmentType);
            loadMedia(false);
        } else {
            Log.v("FRAGMENTTYPE", fragmentType);
            loadMedia(true);
        }


        return view;
    }

    private void bindViews(View view) {
        imagefraRecycler = view.findViewById(R.id.imagefra_recycler);

    }

    //WhatsApp
    private void loadMedia(final Boolean isVideo) {
        // The permission request does not block, so the scan below runs either way. If the folder
        // cannot be read, listFiles returns null and nothing is attached.
        if (!Utilities.checkPermissionForReadExtertalStorage(getContext())) {
            Utilities.requestPermissionForReadExtertalStorage(getContext());
        }

        String targetPath = Environment.getExternalStorageDirectory().toString() + "/WhatsApp/Media/.Statuses";
        Log.d("Files", "Path: " + targetPath);
        File targetDirectory = new File(targetPath);
        File[] files = targetDirectory.listFiles();
        // With a null listing no adapter or layout manager is set, so the grid stays empty.
        if (files != null) {
            allFiles = new ArrayList<>();
            mediaFiles = new ArrayList<>();
            filePaths = new ArrayList<>();
            extraPaths = new ArrayList<>();

            for (int i = 0; i < files.length; i++) {
                // A name without a dot is its own extension. Only ".mp4" counts as video; every
                // other extension is listed as an image.
                String extension = files[i].getName().substring(Math.max(0, files[i].getName().lastIndexOf(".")));
                if (isVideo) {
                    if (extension.equalsIgnoreCase(".mp4")) {
                        if (files[i].exists()) {
                            mediaFiles.add(files[i]);
                            Log.d("Files", "FileName:" + files[i].getName());
                        }
                    }
                } else {
                    if (!extension.equalsIgnoreCase(".mp4")) {
                        if (files[i].exists()) {
                            mediaFiles.add(files[i]);
                            Log.d("Files", "FileName:" + files[i].getName());
                        }
                    }
                }
            }

            // Sorts by lastModified in descending order, like the downloads list, so the newest
            // status comes first.
            Collections.sort(mediaFiles, new Comparator<File>() {
                @Override
                public int compare(File f1, File f2) {
                    return Long.valueOf(f2.lastModified()).compareTo(f1.lastModified());
                }
            });


            Iterator<File> iterator = mediaFiles.iterator();
            while (iterator.hasNext()) {
                filePaths.add(iterator.next().getAbsolutePath());
            }

            // The adapter gets the same mediaFiles list that the click handler indexes, so a grid
            // position maps to the same file in both.
            adapter = new StatusImageAdapter(getContext(), mediaFiles, isVideo);
            GridLayoutManager gridLayoutManager =
                    new GridLayoutManager(getContext(), 2);
            imagefraRecycler.setLayoutManager(gridLayoutManager);


            imagefraRecycler.setAdapter(adapter);
            // The grid lets its parent handle nested scrolling.
            imagefraRecycler.setNestedScrollingEnabled(false);

            imagefraRecycler.addOnItemTouchListener(
                    new RecyclerItemClickListener(getContext(), new RecyclerItemClickListener.OnItemClickListener() {
                        @Override
                        public void onItemClick(View view, int position) {
                            Intent intent = new Intent(getContext(), ImageViewActivity.class);
                            intent.putExtra("PATH", mediaFiles.get(position).getAbsolutePath());
                            intent.putExtra("POSITION", position);
                            // An ArrayList of strings is stored as a Serializable extra, which
                            // lets the viewer move between all of the listed files.
                            intent.putExtra("ARRAY", filePaths);
                            intent.putExtra("ISVIDEO", isVideo);
                            startActivity(intent);
                        }
                    })
            );
        }

    }

}
