/*
 * Robolectric test of start-up: the splash screen must hand over to MainActivity at the two-second
 * mark and finish, and MainActivity must show three pages and ask for notification access.
 */
package recover.deleted.messages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;

import androidx.viewpager.widget.ViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import recover.deleted.messages.activities.SplashScreenActivity;
import recover.deleted.messages.fragments.DeletedFragment;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void splashOpensMainActivityWithThreeTabsAfterTwoSeconds() {
        SplashScreenActivity splash = Robolectric.setupActivity(SplashScreenActivity.class);
        // After 1.9 seconds of looper time nothing may have started yet; the extra 0.2 seconds
        // below crosses the two-second mark.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1900));
        assertEquals(null, shadowOf(splash).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());

        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        ViewPager pager = main.findViewById(R.id.viewPager);
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals("Chats", pager.getAdapter().getPageTitle(0));
        // Requires the pager to have attached the chats page during setup.
        assertTrue(DeletedFragment.deletedFragment.isAdded());
        // Without notification access it opens the settings screen that grants it.
        List<String> started = new ArrayList<>();
        // Drains every started intent, because other activities may be started before or after the
        // settings screen.
        for (Intent i = shadowOf(main).getNextStartedActivity(); i != null; i = shadowOf(main).getNextStartedActivity()) {
            started.add(i.getAction());
        }
        assertTrue(started.contains(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS));
    }
}
