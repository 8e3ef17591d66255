package recover.deleted.messages.adapter;

import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import java.util.ArrayList;

import recover.deleted.messages.fragments.ImageViewFragment;

/**
 * Pager over image paths. Each page gets its own fragment built from one path and the downloads
 * flag.
 */
public class FragmentImageAdapter extends FragmentStatePagerAdapter {
    Boolean downloadFlag;
    int position = 0;
    private ArrayList<String> imagePaths;


    public FragmentImageAdapter(FragmentManager fm, ArrayList<String> array, Boolean isDownloads) {
        super(fm);
        imagePaths = array;
        downloadFlag = isDownloads;
    }

    @Override
    public int getCount() {
        try {
            // ArrayList.size() does not throw IndexOutOfBoundsException, so this catch is never
            // entered. A null list throws NullPointerException instead.
            return imagePaths.size();
        } catch (IndexOutOfBoundsException e) {
            e.printStackTrace();
            notifyDataSetChanged();
            return imagePaths.size();
        }
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        super.destroyItem(container, position, object);
    }

    @Override
    public Fragment getItem(int position) {
        ImageViewFragment fragment = ImageViewFragment.newInstance();
        // Both branches pass the same value, since downloadFlag is null in the first. A null flag
        // reaches the fragment unchanged.
        if (downloadFlag == null) {
            fragment.setImageList(imagePaths.get(position), null);
        } else {
            fragment.setImageList(imagePaths.get(position), downloadFlag);
        }
        return fragment;
    }

    public void setPosition(int position) {
        this.position = position;
    }
}
