/*
 * Walks the app from the splash screen through each MainActivity page, and at each step writes a
 * PNG of the window and prints the visible text to standard output. screen renders the decor view
 * into a bitmap, and texts walks the view tree depth first, collecting the TextViews that are
 * shown. The order matters: the picasso provider is created first, the splash is idled for two
 * seconds before its next intent is read, and each page is idled before it is captured.
 */
package recover.deleted.messages;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import recover.deleted.messages.activities.SplashScreenActivity;

/**
 * Starts the app as its launcher does (mvn -B test -Dtest=StartApp) and saves what each screen
 * shows under target/screens/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        // Android creates the manifest's content providers at start-up; Robolectric does not.
        RuntimeEnvironment.getApplication().getContentResolver()
                .acquireContentProviderClient("recover.deleted.messages.com.squareup.picasso").close();
        SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().visible().get();
        screen(splash, "1-splash");
        // Two seconds of looper time lets the splash's delayed start of the next activity run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Intent next = shadowOf(splash).getNextStartedActivity();
        Activity main = Robolectric.buildActivity(MainActivity.class, next).setup().visible().get();
        ViewPager pager = main.findViewById(R.id.viewPager);
        for (int i = 0; i < pager.getAdapter().getCount(); i++) {
            // false turns off the page animation, so the page is in place after a single idle.
            pager.setCurrentItem(i, false);
            shadowOf(Looper.getMainLooper()).idle();
            // Files are named 2-Chats, 3-Status and 4-Saved after 1-splash, so they sort in the
            // order the screens are visited.
            screen(main, (i + 2) + "-" + pager.getAdapter().getPageTitle(i));
        }
    }

    private static void screen(Activity activity, String name) throws Exception {
        View root = activity.getWindow().getDecorView();
        // The window must already be laid out, because a zero width or height makes createBitmap
        // throw.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File dir = new File("target/screens");
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        StringBuilder shown = new StringBuilder();
        texts(root, shown);
        System.out.println("screen " + name + " (" + activity.getClass().getSimpleName() + "):" + shown);
    }

    private static void texts(View view, StringBuilder shown) {
        // getGlobalVisibleRect leaves out TextViews that lie wholly off screen, such as those on
        // pager pages that are not shown.
        if (view instanceof TextView && view.isShown() && view.getGlobalVisibleRect(new Rect())) {
            shown.append(" [").append(((TextView) view).getText()).append("]");
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), shown);
            }
        }
    }
}
