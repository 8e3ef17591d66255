package recover.deleted.messages.adapter;

import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import java.util.ArrayList;

import recover.deleted.messages.fragments.ImageViewFragment;

/**
 * Pager over image paths. Each page gets its own fragment built from one path and the video
 * flag.
 */
public class FragmentImageAdapter extends FragmentStatePagerAdapter {
    Boolean isVideo;
    int position = 0;
    private ArrayList<String> imagePaths;


    public FragmentImageAdapter(FragmentManager fm, ArrayList<String> array, Boolean isVideo) {
        super(fm);
        imagePaths = array;
        this.isVideo = isVideo;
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
        // Both branches pass the same value, since isVideo is null in the first. A null flag
        // reaches the fragment unchanged.
        if (isVideo == null) {
            fragment.setMedia(imagePaths.get(position), null);
        } else {
            fragment.setMedia(imagePaths.get(position), isVideo);
        }
        return fragment;
    }

    public void setPosition(int position) {
        this.position = position;
    }
}
