/*
 * Simulates a finger on a visible list row in Robolectric tests. It sends a down event and an up
 * event to the row's centre, advancing the paused main looper between and after them.
 */
package recover.deleted.messages;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import java.time.Duration;

/**
 * A finger on a list row, as the user's tap or long press reaches the app.
 */
public class Touch {

    /**
     * Moves the paused main looper forward so queued and delayed main-thread work runs.
     */
    public static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /**
     * row indexes the list's currently attached children, not adapter positions.
     */
    public static void row(RecyclerView list, int row, boolean longPress) {
        View child = list.getChildAt(row);
        float x = child.getLeft() + child.getWidth() / 2f, y = child.getTop() + child.getHeight() / 2f;
        long down = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        // A 1500 ms hold passes the platform long-press timeout, while 50 ms stays under it and
        // counts as a tap.
        idle(longPress ? 1500 : 50);
        list.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
        idle(500);
    }
}
