/*
 * Shows the files of a fixed downloads folder on external storage, newest first, in a one-column
 * grid, and shows the sorry view when there are none. loadDownloads rebuilds the static
 * fileArrayList and, when files exist, the parallel path list. Both onCreateView and onResume
 * reload and then either attach a new DownloadAdapter or show the empty view. The lists and the
 * static downloadFragment reference live on the class, so they outlast any single fragment
 * instance. changeIcon lets callers switch the empty view directly.
 */
package recover.deleted.messages.fragments;

import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;

import recover.deleted.messages.R;
import recover.deleted.messages.adapter.DownloadAdapter;
import recover.deleted.messages.other.Utilities;

public class DownloadFragment extends Fragment {

    protected View rootView;
    protected RecyclerView recyclerDownloads;
    DownloadAdapter adapter;
    /**
     * Absolute paths in the same order as fileArrayList. It is rebuilt only when the folder lists
     * at least one file.
     */
    public static ArrayList<String> downoadPathArrayList = new ArrayList<>();
    /**
     * Replaced on each load while read permission is granted. Without permission it keeps its
     * previous contents.
     */
    public static ArrayList<File> fileArrayList = new ArrayList<>();
    protected TextView sorryIcon;
    public static DownloadFragment downloadFragment;


    public DownloadFragment() {

    }

    public static DownloadFragment newInstance() {
        return new DownloadFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        downloadFragment = this;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_downloads, container, false);

        bindViews(view);
        loadDownloads();
        // Set even when the folder is empty, so files that onResume finds later can be laid out.
        GridLayoutManager gridLayoutManager =
                new GridLayoutManager(getContext(), 1);
        // A one-column grid lays the files out as a single vertical list.
        recyclerDownloads.setLayoutManager(gridLayoutManager);
        if (fileArrayList.size() == 0) {
            sorryIcon.setVisibility(View.VISIBLE);

        } else {
            adapter = new DownloadAdapter(getContext(), fileArrayList, downoadPathArrayList);
            sorryIcon.setVisibility(View.GONE);
            recyclerDownloads.setAdapter(adapter);
        }

        return view;

    }

    @Override
    public void onResume() {
        super.onResume();
        loadDownloads();
        if (fileArrayList.size() == 0) {
            sorryIcon.setVisibility(View.VISIBLE);
            // Files deleted meanwhile leave no rows behind.
            recyclerDownloads.setAdapter(null);

        } else {
            adapter = new DownloadAdapter(getContext(), fileArrayList, downoadPathArrayList);
            // A new adapter is built on every resume, so files added while the fragment was paused
            // appear.
            recyclerDownloads.setAdapter(adapter);
            sorryIcon.setVisibility(View.GONE);
        }

    }

    private void bindViews(View view) {
        recyclerDownloads = view.findViewById(R.id.recyclerDownloads);
        sorryIcon = view.findViewById(R.id.sorryIcon);

    }
    private void loadDownloads() {
        // Collects the saved downloads, newest first

        if (Utilities.checkPermissionForReadExtertalStorage(getContext())) {
            // The external storage root plus a fixed folder name.
            String targetPath = Environment.getExternalStorageDirectory().toString() + "/WhatsStatusDownloader";
            Log.d("Files", "Path: " + targetPath);
            File targetDirectory = new File(targetPath);
            File[] files = targetDirectory.listFiles();
            fileArrayList = new ArrayList<>();

            // listFiles returns null when the folder is missing or cannot be read, so that case is
            // shown as empty just like a folder with no entries.
            if (files == null || files.length == 0) {
                sorryIcon.setVisibility(View.VISIBLE);

            } else {
                for (int i = 0; i < files.length; i++) {
                    fileArrayList.add(files[i]);

                }

                Collections.sort(fileArrayList, new Comparator<File>() {
                    @Override
                    public int compare(File f1, File f2) {
                        // Compares f2 to f1, which sorts by lastModified in descending order;
                        // files modified at 200 and 100 end up in that order.
                        return Long.valueOf(f2.lastModified()).compareTo(f1.lastModified());
                    }
                });

                downoadPathArrayList = new ArrayList<>();
                Iterator<File> iterator = fileArrayList.iterator();
                while (iterator.hasNext()) {
                    downoadPathArrayList.add(iterator.next().getAbsolutePath());
                }

            }
        } else {
            // No files are read until permission is granted. The request does not wait for an
            // answer, so this load leaves the lists as they were.
            Utilities.requestPermissionForReadExtertalStorage(getContext());
        }

    }

    public void changeIcon(Boolean isEmpty) {
        // isEmpty is unboxed here, so a null argument throws.
        if (isEmpty) {
            sorryIcon.setVisibility(View.VISIBLE);
        } else {
            sorryIcon.setVisibility(View.GONE);
        }
    }

}
