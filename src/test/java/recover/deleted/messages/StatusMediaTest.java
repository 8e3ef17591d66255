/*
 * Robolectric tests of the status features: listing files from the status folder and the save
 * folder, opening the viewer, paging, sharing through a content URI, downloading with write
 * permission, deleting, and the ad banner online and offline. Each test writes files to
 * Robolectric's external storage, grants permissions through the application shadow, and drives
 * the screens with clicks, Touch.row taps and idle calls. Files get explicit modified times
 * because the screens are expected to order them newest first.
 */
package recover.deleted.messages;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static recover.deleted.messages.Touch.idle;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Map;

import recover.deleted.messages.activities.ImageViewActivity;
import recover.deleted.messages.activities.ViewActivity;
import recover.deleted.messages.adapter.DownloadAdapter;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StatusMediaTest {
    private Application app;
    /**
     * statuses is the folder the Status tab reads; saved is the folder downloads go to and the
     * Saved tab lists.
     */
    private File statuses, saved;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Creates the same provider as StartApp does before any screen loads images.
        app.getContentResolver().acquireContentProviderClient("recover.deleted.messages.com.squareup.picasso").close();
        statuses = new File(Environment.getExternalStorageDirectory(), "WhatsApp/Media/.Statuses");
        saved = new File(Environment.getExternalStorageDirectory(), "WhatsStatusDownloader");
        // Only the status folder is created here, so the Saved tab starts empty and the download
        // test can rely on saved having no files yet.
        statuses.mkdirs();
        // FileProvider keeps its roots for the process; each test has its own storage folder.
        ReflectionHelpers.<Map<?, ?>>getStaticField(FileProvider.class, "sCache").clear();
    }

    /**
     * Writes a real 64x48 JPEG so image decoders get valid data, then sets the modified time that
     * the screens sort by.
     */
    private static File image(File dir, String name, long modified) throws Exception {
        dir.mkdirs();
        File file = new File(dir, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        file.setLastModified(modified);
        return file;
    }

    private static File video(File dir, String name, long modified) throws Exception {
        dir.mkdirs();
        File file = new File(dir, name);
        // Not a playable video; the tests only list, copy and share it, which needs the bytes
        // alone.
        Files.write(file.toPath(), "not really a video".getBytes());
        file.setLastModified(modified);
        return file;
    }

    private void grant(String... permissions) {
        shadowOf(app).grantPermissions(permissions);
    }

    /**
     * Opens MainActivity and jumps to the given page without animation: 0 is chats, 1 is status, 2
     * is saved.
     */
    private static ActivityController<MainActivity> tab(int page) {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        ((ViewPager) controller.get().findViewById(R.id.viewPager)).setCurrentItem(page, false);
        idle(500);
        return controller;
    }

    private static Intent started(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    private static ImageViewActivity viewer(ArrayList<String> paths, int position, Boolean video) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ImageViewActivity.class)
                .putExtra("ARRAY", paths).putExtra("POSITION", position);
        // A null video marks the Saved tab's viewer, putting ISDOWNLOADSPAGE=true; otherwise
        // ISVIDEO carries the flag, so viewer(paths, 1, false) puts ISVIDEO=false.
        intent.putExtra(video == null ? "ISDOWNLOADSPAGE" : "ISVIDEO", video == null || video);
        ImageViewActivity activity = Robolectric.buildActivity(ImageViewActivity.class, intent).setup().get();
        idle(500);
        return activity;
    }

    private static View page(ImageViewActivity activity) {
        ViewPager pager = activity.findViewById(R.id.vpPagerImage);
        return ((Fragment) pager.getAdapter().instantiateItem(pager, pager.getCurrentItem())).getView();
    }

    private byte[] read(Intent share) throws Exception {
        // Reads the EXTRA_STREAM URI through the content resolver, as a receiving app would.
        try (InputStream in = app.getContentResolver().openInputStream(share.getParcelableExtra(Intent.EXTRA_STREAM))) {
            return in.readAllBytes();
        }
    }

    private static String heading(Activity activity) {
        return ((TextView) activity.findViewById(R.id.headingText)).getText().toString();
    }

    @Test
    public void statusTabsListImagesAndVideosNewestFirstAndOpenTheViewer() throws Exception {
        // Without READ_EXTERNAL_STORAGE, the Status tab must request it.
        MainActivity denied = tab(1).get();
        assertEquals(Manifest.permission.READ_EXTERNAL_STORAGE, shadowOf(denied).getLastRequestedPermission().requestedPermissions[0]);

        grant(Manifest.permission.READ_EXTERNAL_STORAGE);
        // Modified times of 1,000,000, 2,000,000 and 3,000,000 ms give the order fresh, clip, old,
        // so the image grid holds fresh and then old.
        File old = image(statuses, "old.jpg", 1_000_000L), fresh = image(statuses, "fresh.png", 3_000_000L);
        File clip = video(statuses, "clip.mp4", 2_000_000L);
        MainActivity main = tab(1).get();
        RecyclerView grid = main.findViewById(R.id.imagefra_recycler);
        // Two columns; the grid lists only images at first, so the video is not counted.
        assertEquals(2, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());
        assertEquals(2, grid.getAdapter().getItemCount());
        // Thumbnails arrive asynchronously, so the loop polls up to 50 times, 100 ms apart, before
        // checking the drawable.
        for (int i = 0; i < 50 && ((ImageView) grid.getChildAt(1).findViewById(R.id.imageView_status)).getDrawable() == null; i++) {
            Thread.sleep(100);
            idle(10);
        }
        assertNotNull(((ImageView) grid.getChildAt(1).findViewById(R.id.imageView_status)).getDrawable());

        // Tapping row 1 (old.jpg) must open the viewer at position 1 with the full image list,
        // newest first.
        Touch.row(grid, 1, false);
        Intent open = started(main);
        assertEquals(ImageViewActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(old.getAbsolutePath(), open.getStringExtra("PATH"));
        assertEquals(1, open.getIntExtra("POSITION", -1));
        assertEquals(Arrays.asList(fresh.getAbsolutePath(), old.getAbsolutePath()), open.getStringArrayListExtra("ARRAY"));
        assertFalse(open.getBooleanExtra("ISVIDEO", true));

        // Switching to videos rebuilds the grid, so it is looked up again.
        main.findViewById(R.id.status_txt_videos).performClick();
        idle(500);
        grid = main.findViewById(R.id.imagefra_recycler);
        assertEquals(1, grid.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, grid.getChildAt(0).findViewById(R.id.imageButtonPlay).getVisibility());
        Touch.row(grid, 0, false);
        open = started(main);
        assertEquals(Arrays.asList(clip.getAbsolutePath()), open.getStringArrayListExtra("ARRAY"));
        assertTrue(open.getBooleanExtra("ISVIDEO", false));

        // Reopening the tab with an extensionless file present must list three items.
        video(statuses, "noext", 500_000L);
        assertEquals(3, ((RecyclerView) tab(1).get().findViewById(R.id.imagefra_recycler)).getAdapter().getItemCount());
    }

    @Test
    public void viewerPagesImagesPlaysVideosSharesAndShowsBannerWhenOnline() throws Exception {
        ArrayList<String> images = new ArrayList<>(Arrays.asList(
                image(statuses, "a.jpg", 1L).getAbsolutePath(), image(statuses, "b.jpg", 2L).getAbsolutePath()));
        ImageViewActivity activity = viewer(images, 1, false);
        assertEquals("Image Status", heading(activity));
        assertEquals(1, ((ViewPager) activity.findViewById(R.id.vpPagerImage)).getCurrentItem());
        assertNotNull(((ImageView) page(activity).findViewById(R.id.ivImageView)).getDrawable());
        // The shadow network is online by default, so the banner is visible with one child view.
        ViewGroup banner = activity.findViewById(R.id.bnr);
        assertEquals(View.VISIBLE, banner.getVisibility());
        assertEquals(1, banner.getChildCount());

        // Sharing wraps the real share intent in a chooser; its stream must hold exactly the bytes
        // of the shown file, b.jpg at position 1.
        activity.findViewById(R.id.share_button).performClick();
        Intent chooser = started(activity);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("image/jpeg", share.getType());
        assertArrayEquals(Files.readAllBytes(new File(images.get(1)).toPath()), read(share));
        // A second viewer built from the same intent is recreated, as on rotation, and must still
        // show its image.
        ActivityController<ImageViewActivity> turned = Robolectric.buildActivity(ImageViewActivity.class, activity.getIntent()).setup();
        turned.recreate();
        idle(500);
        assertNotNull(((ImageView) page(turned.get()).findViewById(R.id.ivImageView)).getDrawable());
        activity.findViewById(R.id.back_button).performClick();
        assertTrue(activity.isFinishing());

        // A one-item video list: the play button is visible, and clicking it must reveal the video
        // view.
        ImageViewActivity player = viewer(new ArrayList<>(Arrays.asList(video(statuses, "v.mp4", 3L).getAbsolutePath())), 0, true);
        assertEquals("Video Status", heading(player));
        View button = page(player).findViewById(R.id.button_play);
        assertEquals(View.VISIBLE, button.getVisibility());
        button.performClick();
        assertEquals(View.VISIBLE, page(player).findViewById(R.id.video_view).getVisibility());
        player.findViewById(R.id.share_button).performClick();
        assertEquals("video/mp4", ((Intent) started(player).getParcelableExtra(Intent.EXTRA_INTENT)).getType());

        // Removing the active network takes the device offline: a new viewer must hide its banner
        // and add nothing to it, and ViewActivity's native ad slot must stay empty.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        ViewGroup offline = viewer(images, 0, false).findViewById(R.id.bnr);
        assertEquals(View.GONE, offline.getVisibility());
        assertEquals(0, offline.getChildCount());
        Intent chat = new Intent(app, ViewActivity.class).putExtra("KEYID", "1").putExtra("NAME", "Bob");
        ViewGroup nativeBanner = Robolectric.buildActivity(ViewActivity.class, chat).setup().get().findViewById(R.id.native1);
        idle(500);
        assertEquals(0, nativeBanner.getChildCount());
    }

    @Test
    public void downloadCopiesTheShownFileOnlyWithWritePermission() throws Exception {
        File source = image(statuses, "a.jpg", 1L), clip = video(statuses, "v.mp4", 2L);
        ImageViewActivity activity = viewer(new ArrayList<>(Arrays.asList(source.getAbsolutePath())), 0, false);
        // The first click without write permission must only request it and copy nothing.
        activity.findViewById(R.id.button_download).performClick();
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        assertFalse(saved.exists() && saved.list().length > 0);

        grant(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        activity.findViewById(R.id.button_download).performClick();
        File[] copies = saved.listFiles();
        assertEquals(1, copies.length);
        // The regex accepts names like 12_34_56 12_34_56.jpeg, two groups of three two-digit
        // fields, and requires a .jpeg extension even though the source was .jpg.
        assertTrue(copies[0].getName().matches("\\d\\d_\\d\\d_\\d\\d \\d\\d_\\d\\d_\\d\\d\\.jpeg"));
        assertArrayEquals(Files.readAllBytes(source.toPath()), Files.readAllBytes(copies[0].toPath()));
        // The copy must be passed to MediaScannerConnection.scanFile and announced with a toast.
        assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(copies[0].getAbsolutePath()));
        assertEquals("Downloaded to Internal Storage/WhatsStatusDownloader", ShadowToast.getTextOfLatestToast());

        // Deleting the first copy empties the folder, so listFiles()[0] below is the video copy.
        copies[0].delete();
        viewer(new ArrayList<>(Arrays.asList(clip.getAbsolutePath())), 0, true).findViewById(R.id.button_download).performClick();
        assertTrue(saved.listFiles()[0].getName().endsWith(".mp4"));
        assertArrayEquals(Files.readAllBytes(clip.toPath()), Files.readAllBytes(saved.listFiles()[0].toPath()));
    }

    @Test
    public void savedTabListsOpensSharesAndDeletesSavedStatuses() throws Exception {
        grant(Manifest.permission.READ_EXTERNAL_STORAGE);
        ActivityController<MainActivity> controller = tab(2);
        MainActivity main = controller.get();
        // With an empty save folder, the Saved tab shows its placeholder icon.
        assertEquals(View.VISIBLE, main.findViewById(R.id.sorryIcon).getVisibility());

        File photo = image(saved, "p.jpeg", 1_000_000L), clip = video(saved, "c.mp4", 2_000_000L);
        // Pausing and then resuming reloads the list, which picks up the two new files.
        controller.pause().resume();
        idle(500);
        RecyclerView list = main.findViewById(R.id.recyclerDownloads);
        assertEquals(View.GONE, main.findViewById(R.id.sorryIcon).getVisibility());
        // Newest first: the clip (modified at 2,000,000) is row 0 and shows the play button.
        assertEquals(2, list.getChildCount());
        assertEquals(View.VISIBLE, list.getChildAt(0).findViewById(R.id.imageButtonPlay).getVisibility());

        // Tapping the photo's thumbnail opens the viewer at position 1 of [clip, photo]; the Saved
        // viewer hides the download button.
        list.getChildAt(1).findViewById(R.id.imageView_status).performClick();
        Intent open = started(main);
        assertEquals(Arrays.asList(clip.getAbsolutePath(), photo.getAbsolutePath()), open.getStringArrayListExtra("ARRAY"));
        assertEquals(1, open.getIntExtra("POSITION", -1));
        ImageViewActivity viewer = Robolectric.buildActivity(ImageViewActivity.class, open).setup().get();
        idle(500);
        assertEquals("Saved Stories", heading(viewer));
        assertEquals(View.GONE, viewer.findViewById(R.id.button_download).getVisibility());
        assertNotNull(((ImageView) page(viewer).findViewById(R.id.ivImageView)).getDrawable());

        list.getChildAt(0).findViewById(R.id.share_saved).performClick();
        Intent share = started(main).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("video/mp4", share.getType());
        assertArrayEquals(Files.readAllBytes(clip.toPath()), read(share));

        // Deleting the clip removes both the file and its row; the photo moves to row 0, and its
        // list position becomes 0 too.
        list.getChildAt(0).findViewById(R.id.deleted_saved).performClick();
        idle(500);
        assertFalse(clip.exists());
        assertEquals("Story deleted", ShadowToast.getTextOfLatestToast());
        assertEquals(1, list.getChildCount());
        // performClick still fires on an image row's play button, and it must open the viewer just
        // as the thumbnail does.
        list.getChildAt(0).findViewById(R.id.imageButtonPlay).performClick();
        open = started(main);
        assertEquals(Arrays.asList(photo.getAbsolutePath()), open.getStringArrayListExtra("ARRAY"));
        assertEquals(0, open.getIntExtra("POSITION", -1));

        // Deleting the last file brings back the placeholder.
        list.getChildAt(0).findViewById(R.id.deleted_saved).performClick();
        idle(500);
        assertFalse(photo.exists());
        assertEquals(View.VISIBLE, main.findViewById(R.id.sorryIcon).getVisibility());

        // A file without an extension must be listed after a reload, and must disappear after it
        // is deleted and the list is reloaded again.
        File noExtension = video(saved, "noext", 3_000_000L);
        controller.pause().resume();
        idle(500);
        assertEquals(1, list.getChildCount());
        noExtension.delete();
        controller.pause().resume();
        idle(500);
        assertEquals(0, list.getChildCount());
    }

    /**
     * Binds one holder to the video, then the image, then the video again, as RecyclerView reuses
     * rows: binding the image must hide the play button, and binding the video again must replace
     * the picture.
     */
    @Test
    public void savedRowRecycledBetweenVideoAndImageShowsOnlyItsOwn() throws Exception {
        ArrayList<File> files = new ArrayList<>(Arrays.asList(video(saved, "c.mp4", 2L), image(saved, "p.jpeg", 1L)));
        // The adapter is driven directly without a RecyclerView; the FrameLayout only serves as
        // the parent for inflation.
        DownloadAdapter adapter = new DownloadAdapter(app, files, new ArrayList<>());
        DownloadAdapter.DownloadViewHolder row = adapter.onCreateViewHolder(new FrameLayout(app), 0);
        ImageView picture = row.itemView.findViewById(R.id.imageView_status);
        adapter.onBindViewHolder(row, 0);
        adapter.onBindViewHolder(row, 1);
        assertEquals(View.GONE, row.itemView.findViewById(R.id.imageButtonPlay).getVisibility());
        Drawable image = picture.getDrawable();
        adapter.onBindViewHolder(row, 0);
        assertNotSame(image, picture.getDrawable());
    }

    @Test
    public void adsStopAfterBothNetworksFail() throws Exception {
        ImageViewActivity viewer = viewer(new ArrayList<>(Arrays.asList(image(statuses, "a.jpg", 1L).getAbsolutePath())), 0, false);
        RelativeLayout banner = viewer.findViewById(R.id.bnr);
        // With no active network, both ad requests are expected to fail; the loop runs at most 20
        // queued tasks, and the looper must then be idle, so nothing keeps posting retries.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        viewer.fb_baner(banner, viewer);
        new DownloadAdapter(app, new ArrayList<>(), new ArrayList<>()).fb_interstal(app);
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        for (int i = 0; i < 20 && !looper.isIdle(); i++) looper.runOneTask();
        assertTrue(looper.isIdle());
        // After both failures, the banner holds exactly three child views.
        assertEquals(3, banner.getChildCount());
    }
}
