/*
 * Drives the notification listener service, database adapter, chat list and chat view together
 * under Robolectric. Each test posts fake notifications and checks what gets stored, broadcast,
 * shown and deleted. setUp opens a fresh database and service and tearDown closes them. AsyncTask
 * work runs inline, so a test only advances the main looper with Touch.idle before reading views.
 * Data flows from post through the service into the database, and the activities read it back on
 * setup or resume.
 */
package recover.deleted.messages.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static recover.deleted.messages.Touch.row;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Process;
import android.service.notification.StatusBarNotification;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import recover.deleted.messages.MainActivity;
import recover.deleted.messages.NotificationListenerExampleService;
import recover.deleted.messages.R;
import recover.deleted.messages.Touch;
import recover.deleted.messages.activities.ViewActivity;
import recover.deleted.messages.adapter.HomeAdapter;
import recover.deleted.messages.model.DataModel;
import recover.deleted.messages.service.DbAdapter;

@RunWith(RobolectricTestRunner.class)
public class MessagesTest {
    /**
     * Action the service's broadcasts carry; broadcasts() keeps only intents with this action that
     * are also addressed to this app's package.
     */
    private static final String ACTION = "com.example.notificationlistenerexample";
    private Application app;
    private DbAdapter db;
    private NotificationListenerExampleService service;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Runs AsyncTask background work on the calling thread, leaving only main-looper callbacks
        // for Touch.idle to release.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        db = new DbAdapter(app).open();
        service = Robolectric.buildService(NotificationListenerExampleService.class).create().get();
    }

    @After
    public void tearDown() {
        // The service is destroyed before the database closes, reversing the setup order.
        service.onDestroy();
        db.close();
    }

    /**
     * Fills the two extras keys the listener reads as title and text. The last constructor
     * argument sets the post time, which the first test expects to see stored as the message time.
     */
    private static StatusBarNotification notification(String pkg, String title, String text, long time) {
        Notification n = new Notification();
        n.extras.putString("android.title", title);
        n.extras.putString("android.text", text);
        return new StatusBarNotification(pkg, pkg, 1, null, 0, 0, n, Process.myUserHandle(), null, time);
    }

    private void post(String title, String text, long time) {
        // Every post reaches the listener as coming from the watched package.
        service.onNotificationPosted(notification("com.whatsapp", title, text, time));
    }

    private List<Intent> broadcasts() {
        List<Intent> out = new ArrayList<>();
        // The shadow keeps every broadcast sent since setUp, so counts here are cumulative across
        // a test.
        for (Intent intent : shadowOf(app).getBroadcastIntents()) {
            if (ACTION.equals(intent.getAction()) && app.getPackageName().equals(intent.getPackage())) out.add(intent);
        }
        return out;
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * Expects the title "+1 555 @ Bob" stored under the name Bob, with the post time stored as its
     * decimal string. The notification from another package is ignored, and exactly one broadcast
     * is expected.
     */
    @Test
    public void capturesWhatsAppMessageUnderCleanedTitleAndBroadcasts() {
        post("+1 555 @ Bob", "hello", 1700000000000L);
        service.onNotificationPosted(notification("com.other", "Eve", "not stored", 1700000000001L));

        ArrayList<DataModel> chats = db.getUserData();
        assertEquals(1, chats.size());
        assertEquals("Bob", chats.get(0).getName());
        assertEquals("1700000000000", chats.get(0).getTime());
        assertEquals("hello", db.getData(chats.get(0).getUserKey()).get(0).getMsg());
        assertEquals(1, broadcasts().size());
    }

    /**
     * Eight posts from the watched package leave three chats: Team, Ann and Crew, with the count
     * suffix and the part after the colon dropped. Bob's two summary texts and the remaining three
     * titles store nothing. Each post still broadcasts once, so the count is eight.
     */
    @Test
    public void cleansGroupTitlesAndSkipsSummaries() {
        post("Team (2 messages): Sam", "group text", 1L);
        post("Ann: Work", "colon text", 2L);
        post("Bob", "3 new messages", 3L);
        post("Bob", "5 messages from 2 chats", 4L);
        post("WhatsApp", "anything", 5L);
        post("Crew(3 messages): Max", "no space before the count", 6L);
        post("(2 messages)", "no name left", 7L);
        post(null, "no title", 8L);

        ArrayList<DataModel> chats = db.getUserData();
        assertEquals(3, chats.size());
        assertEquals("no space before the count", db.getData(String.valueOf(db.getUserKey("Crew"))).get(0).getMsg());
        // The message's user key string parses back to the same long key that getUserKey returns
        // for Team.
        assertEquals(db.getUserKey("Team"), Long.parseLong(db.getData(String.valueOf(db.getUserKey("Team"))).get(0).getUserKey()));
        assertEquals("colon text", db.getData(String.valueOf(db.getUserKey("Ann"))).get(0).getMsg());
        // -1 means no contact row exists, so Bob's summaries created nothing.
        assertEquals(-1, db.getUserKey("Bob"));
        assertEquals(8, broadcasts().size());
    }

    /**
     * With Ann's key preselected, the bound row's delete button passes that key to the adapter's
     * callback.
     */
    @Test
    public void deleteButtonOfASelectedChatReportsItsKey() {
        db.insertUserData("Ann", "1700000000000", "one");
        String key = String.valueOf(db.getUserKey("Ann"));
        List<String> clicked = new ArrayList<>();
        HomeAdapter adapter = new HomeAdapter(app, db.getUserData(), clicked::add);
        adapter.setSelectedIds(new ArrayList<>(List.of(key)));
        // A bare FrameLayout is enough as the inflation parent; view type 0 is the only type used.
        HomeAdapter.Myviewholder row = adapter.onCreateViewHolder(new FrameLayout(app), 0);
        adapter.onBindViewHolder(row, 0);
        row.itemView.findViewById(R.id.delete_button).performClick();
        assertEquals(List.of(key), clicked);
    }

    /**
     * Removal broadcasts nothing while no notification is active, and nothing for another package
     * even once one is active. Only a removal from the watched package, with a watched
     * notification active, sends one broadcast. It carries the removed notification under the
     * "Notification Code" extra.
     */
    @Test
    public void removalBroadcastsOnlyWhileAnotherWhatsAppNotificationShows() {
        StatusBarNotification removed = notification("com.whatsapp", "Bob", "hi", 1L);
        service.onNotificationRemoved(removed);
        assertTrue(broadcasts().isEmpty());

        shadowOf(service).addActiveNotification("com.whatsapp", 2, new Notification());
        service.onNotificationRemoved(notification("com.other", "Eve", "hi", 1L));
        assertTrue(broadcasts().isEmpty());
        service.onNotificationRemoved(removed);
        assertEquals(1, broadcasts().size());
        // Matching post times shows the extra holds the removed notification itself.
        assertEquals(removed.getPostTime(), ((StatusBarNotification) broadcasts().get(0).getParcelableExtra("Notification Code")).getPostTime());
    }

    /**
     * Posting the app's deleted-message text after a normal message raises an alert. Its tap
     * intent opens ViewActivity on Bob's key and name, and the chat then lists both messages,
     * placeholder included.
     */
    @Test
    public void deletedMessageAlertOpensThatChat() {
        post("Bob", "before", 1700000000000L);
        post("Bob", app.getString(R.string.deleted_msg), 1700000001000L);

        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification alert = shadowOf(manager).getAllNotifications().get(0);
        assertEquals("Deleted message detected from Bob", alert.extras.getString(Notification.EXTRA_TEXT));
        Intent open = shadowOf(alert.contentIntent).getSavedIntent();
        assertEquals(ViewActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(String.valueOf(db.getUserKey("Bob")), open.getStringExtra("KEYID"));
        assertEquals("Bob", open.getStringExtra("NAME"));

        ViewActivity chat = Robolectric.buildActivity(ViewActivity.class, open).setup().get();
        Touch.idle(100);
        RecyclerView list = chat.findViewById(R.id.recyclerViewMsgView);
        assertEquals(2, list.getAdapter().getItemCount());
    }

    @Test
    public void chatListShowsContactsNewestFirstAndOpensOne() {
        // The activity is created with an empty database, so the no-messages text starts visible.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        Touch.idle(100);
        assertEquals(View.VISIBLE, main.findViewById(R.id.text_no_messages).getVisibility());

        post("Ann", "one", 1700000000000L);
        post("Bob", "two", 1700000005000L);
        post("Ann", "three", 1700000001000L);
        // Pausing and resuming the already-created activity makes it show the three posts made
        // after setup.
        controller.pause().resume();
        Touch.idle(100);
        RecyclerView list = main.findViewById(R.id.recyclerViewHome);
        assertEquals(View.GONE, main.findViewById(R.id.text_no_messages).getVisibility());
        assertEquals(2, list.getChildCount());
        // Bob's one message at 1700000005000 is newer than Ann's latest at 1700000001000, so Bob
        // comes first although Ann posted first. Ann's two messages show as "2 messages - ".
        View first = list.getChildAt(0), second = list.getChildAt(1);
        assertEquals("Bob", text(first, R.id.textViewName));
        assertEquals("B", text(first, R.id.letterText));
        assertEquals("Ann", text(second, R.id.textViewName));
        assertEquals("2 messages - ", text(second, R.id.textNumberOfmsgs));
        assertFalse(text(second, R.id.timeHome).isEmpty());

        // Tapping the second visible row, Ann, starts ViewActivity with her name and key.
        row(list, 1, false);
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(ViewActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("Ann", open.getStringExtra("NAME"));
        assertEquals(String.valueOf(db.getUserKey("Ann")), open.getStringExtra("KEYID"));
    }

    @Test
    public void longPressSelectsChatsAndDeleteRemovesThemAfterConfirmation() {
        post("Ann", "one", 1700000000000L);
        post("Bob", "two", 1700000005000L);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Touch.idle(100);
        // Reads the fragment through its static field; actionMode is null whenever no chat is
        // selected.
        DeletedFragment fragment = DeletedFragment.deletedFragment;
        RecyclerView list = main.findViewById(R.id.recyclerViewHome);

        // Long-pressing Bob's row, first because newest, starts selection with a count of one.
        // Later taps toggle rows, so Ann goes in (2) and back out (1).
        row(list, 0, true);
        assertEquals("1", fragment.actionMode.getTitle());
        row(list, 1, false);
        assertEquals("2", fragment.actionMode.getTitle());
        row(list, 1, false);
        assertEquals("1", fragment.actionMode.getTitle());

        fragment.actionMode.getMenu().performIdentifierAction(R.id.action_delete, 0);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Do you really want to delete 1 messgaes ?", text(dialog.getWindow().getDecorView(), android.R.id.message));
        // Cancelling leaves both chats in the database and the action mode open for a second try.
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        Touch.idle(100);
        assertEquals(2, db.getUserData().size());

        fragment.actionMode.getMenu().performIdentifierAction(R.id.action_delete, 0);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Touch.idle(100);
        // Confirming deletes only the selected Bob, ends the action mode and shrinks the list to
        // Ann.
        assertEquals(-1, db.getUserKey("Bob"));
        assertNull(fragment.actionMode);
        assertEquals(1, list.getChildCount());
        assertEquals("Ann", text(list.getChildAt(0), R.id.textViewName));

        // A long press then a tap on the same row selects it and toggles it back out; dropping to
        // zero selections ends the action mode.
        row(list, 0, true);
        row(list, 0, false);
        assertNull(fragment.actionMode);
    }

    @Test
    public void chatViewShowsMessagesOldestFirstCopiesAndReloads() {
        // Posts arrive out of time order; the view sorts oldest first, so "first" at 1700000001000
        // leads.
        post("Bob", "second", 1700000002000L);
        post("Bob", "first", 1700000001000L);
        post("Bob", app.getString(R.string.deleted_msg), 1700000003000L);
        Intent intent = new Intent(app, ViewActivity.class)
                .putExtra("KEYID", String.valueOf(db.getUserKey("Bob"))).putExtra("NAME", "Bob");
        ViewActivity chat = Robolectric.buildActivity(ViewActivity.class, intent).setup().get();
        Touch.idle(100);
        assertEquals("Bob", chat.getSupportActionBar().getTitle());
        // Expects exactly one child in the native1 container once idling has run the queued work.
        assertEquals(1, ((ViewGroup) chat.findViewById(R.id.native1)).getChildCount());
        RecyclerView list = chat.findViewById(R.id.recyclerViewMsgView);
        assertEquals("first", text(list.getChildAt(0), R.id.message_text));
        assertEquals("second", text(list.getChildAt(1), R.id.message_text));
        assertFalse(text(list.getChildAt(1), R.id.txt_time).isEmpty());
        // The deleted-message placeholder, newest and so third, shows the text_deleted view and
        // hides the bubble.
        assertEquals(View.VISIBLE, list.getChildAt(2).findViewById(R.id.text_deleted).getVisibility());
        assertEquals(View.GONE, list.getChildAt(2).findViewById(R.id.bubble_layout).getVisibility());

        // Long-pressing a message copies its text to the clipboard and shows a toast.
        row(list, 1, true);
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("second", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("Message copied to clipboard", ShadowToast.getTextOfLatestToast());

        // A post while the view is open raises the count to four after an idle, without recreating
        // the activity.
        post("Bob", "fourth", 1700000004000L);
        Touch.idle(100);
        assertEquals(4, list.getAdapter().getItemCount());

        // The action bar's home item finishes the chat view.
        shadowOf(chat).clickMenuItem(android.R.id.home);
        assertTrue(chat.isFinishing());
    }

    @Test
    public void contactKeepsOneKeyAndDeleteRemovesOnlyItsMessages() {
        // Repeated inserts for Ann reuse one key, so her two messages share it. deleteChat drops
        // the contact and its messages but leaves Bob. A later insert for Ann starts a fresh chat
        // with only the new message, so every chat then counts one.
        db.insertUserData("Ann", "1", "a1");
        db.insertUserData("Bob", "2", "b1");
        db.insertUserData("Ann", "3", "a2");
        long ann = db.getUserKey("Ann");
        assertEquals(2, db.getData(String.valueOf(ann)).size());

        db.deleteChat(String.valueOf(ann));
        assertEquals(-1, db.getUserKey("Ann"));
        assertEquals(1, db.getUserData().size());
        db.insertUserData("Ann", "4", "a3");
        assertEquals(1, db.getData(String.valueOf(db.getUserKey("Ann"))).size());
        for (DataModel chat : db.getUserData()) assertEquals(1, chat.getCount());
    }
}
