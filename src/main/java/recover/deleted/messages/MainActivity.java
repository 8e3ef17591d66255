/*
 * Wires a ViewPager to the nested three-page adapter. On creation it opens the system
 * notification-access settings when this package is not among the enabled notification listeners.
 * On each resume it asks the chats page to reload through the static
 * DeletedFragment.deletedFragment reference, but only once that fragment exists and has a view.
 */
package recover.deleted.messages;

import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.NotificationManagerCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import recover.deleted.messages.fragments.DeletedFragment;
import recover.deleted.messages.fragments.DownloadFragment;
import recover.deleted.messages.fragments.StatusFragment;

/**
 * The main screen: deleted messages, statuses and saved statuses as three pages.
 */
public class MainActivity extends AppCompatActivity {
    public static boolean RESUME_FROM_IMAGEVIEWACTIVITY = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        ViewPager viewPager = findViewById(R.id.viewPager);
        viewPager.setAdapter(new MainPagerAdapter(getSupportFragmentManager()));

        // The listener service hears nothing until the user grants notification access.
        if (!NotificationManagerCompat.getEnabledListenerPackages(this).contains(getPackageName())) {
            // Starts the settings screen without waiting for a result; the check runs again on the
            // next onCreate.
            startActivity(new Intent(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS));
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Shows the chats that the service captured while this screen was away.
        if (DeletedFragment.deletedFragment != null && DeletedFragment.deletedFragment.getView() != null) {
            // The getView check skips the call when the page's view has not been created yet or
            // has been destroyed.
            DeletedFragment.deletedFragment.refresh(null);
        }
    }

    /**
     * TITLES fixes the page count at three, so getItem must return one page for each title
     * position.
     */
    static class MainPagerAdapter extends FragmentPagerAdapter {
        private static final String[] TITLES = {"Chats", "Status", "Saved"};

        MainPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Any position other than 0 or 1 gets the saved-downloads page; with getCount at
            // three, that is only position 2.
            switch (position) {
                case 0:
                    return DeletedFragment.newInstance();
                case 1:
                    return StatusFragment.newInstance();
                default:
                    return DownloadFragment.newInstance();
            }
        }

        @Override
        public int getCount() {
            return TITLES.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // The pager only asks for positions 0 to 2; a larger value would throw
            // ArrayIndexOutOfBoundsException.
            return TITLES[position];
        }
    }
}
