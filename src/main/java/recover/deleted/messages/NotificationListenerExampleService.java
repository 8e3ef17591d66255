/*
 * Watches notifications as they are posted and removed on the device, and acts only on those from
 * the com.whatsapp package. For each such posted notification it reads the title and text extras
 * and reduces the title to a contact or group name. It then stores the message and its post time
 * through a DbAdapter that is opened in onCreate and closed in onDestroy. When the stored text
 * equals the deleted-message string resource, it raises its own alert that opens ViewActivity for
 * that contact. It also sends a package-scoped broadcast, which ViewActivity listens for to reload
 * its list.
 */
package recover.deleted.messages;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.IBinder;
import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;
import android.text.TextUtils;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import recover.deleted.messages.activities.ViewActivity;
import recover.deleted.messages.service.DbAdapter;

public class NotificationListenerExampleService extends NotificationListenerService {
    /**
     * Shared by every callback, so each callback relies on onCreate having opened it first.
     */
    DbAdapter dbAdapter;
    /**
     * Set only on the API 26+ path; the older path uses a local manager instead.
     */
    private NotificationManager notifManager;

    @Override
    public void onCreate() {
        super.onCreate();
        dbAdapter = new DbAdapter(NotificationListenerExampleService.this);
        dbAdapter.open();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        dbAdapter.close();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return super.onBind(intent);
    }

    @Override
    public void onNotificationPosted(StatusBarNotification statusBarNotification) {
        Log.e("onNotificationPosted", "onNotificationPosted");
        // classifyNotification only ever returns WHATSAPP_CODE or OTHER_NOTIFICATIONS_CODE, so
        // every other package falls through and does nothing.
        if (classifyNotification(statusBarNotification) == InterceptedNotificationCode.WHATSAPP_CODE) {
            Log.e("statusBarNotification", "statusBarNotification");
            Bitmap icon = null;
            try {
                icon = statusBarNotification.getNotification().largeIcon;
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Bundle.getString returns null when the key is absent or holds a non-String value
            // such as a styled CharSequence; the null checks below cover both cases.
            String title = statusBarNotification.getNotification().extras.getString("android.title");
            String msg = statusBarNotification.getNotification().extras.getString("android.text");
            // Milliseconds since the epoch, stored as a decimal string.
            String postTime = String.valueOf(statusBarNotification.getPostTime());

            /*****************
             * for title manipulation for unsaved numbers and group chats
             ****************/
            if (title != null) {
                //unsaved numbers
                if (title.contains(" @ ")) {
                    // Keeps the segment after " @ ", so "Sam @ Team" becomes "Team".
                    title = title.split(" @ ")[1];
                }
                //group chat title
                if (title.contains("(")) {
                    // Removes each parenthesised run and one following space, then cuts at the
                    // first colon and trims. For example, "Team (2 messages) : Sam" becomes
                    // "Team : Sam", then "Team ", then "Team".
                    String s = title.replaceAll("\\(.*?\\) ?", "");
                    title = s.split(":")[0];
                    title = title.trim(); // Remove trailing whitespace
                }
                // Handles titles with no parentheses, so "Team: Sam" becomes "Team"; unlike the
                // branch above there is no trim, so "Team : Sam" becomes "Team ".
                if (title.contains(":")) {
                    title = title.split(":")[0];
                }
            }

            // Summary texts containing "messages from" or "new messages", and notifications titled
            // WhatsApp or left with no title, are skipped so that only single message bodies are
            // saved.
            if (msg != null && !msg.contains("messages from") && !TextUtils.isEmpty(title) && !title.equalsIgnoreCase("WhatsApp") && !msg.contains("new messages")) {
                // The insert happens before the deleted-text check, so the deleted-message
                // placeholder is stored as a row as well.
                dbAdapter.insertUserData(title, postTime, msg);
                if (msg.equalsIgnoreCase(getResources().getString(R.string.deleted_msg))) {
                    Log.e("create", "create");
                    Intent notificationIntent = new Intent(this, MainActivity.class);
                    notificationIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    Intent intent = new Intent(this, ViewActivity.class);
                    // Looked up by the normalised title and passed as a string, because
                    // ViewActivity reads KEYID with getStringExtra.
                    String keyId = String.valueOf(dbAdapter.getUserKey(title));
                    intent.putExtra("KEYID", keyId);
                    intent.putExtra("NAME", title);
                    // The request code comes from the clock, so each alert gets a distinct
                    // PendingIntent carrying its own contact's extras instead of reusing an
                    // earlier one.
                    PendingIntent showUpdateWindowIntent = PendingIntent.getActivity(
                            this,
                            (int) System.currentTimeMillis(),
                            intent,
                            0
                    );

                    new Notification.Builder(this)
                            .setContentTitle("Deleted Message Detected ");

                    StringBuilder stringBuilderNotificationTitle = new StringBuilder();
                    stringBuilderNotificationTitle.append("Deleted message detected from ").append(title);
                    // Notification channels exist only from API 26 onward, so the channel is
                    // created there and the older path skips it.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        notifManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
                        // The channel is reused once it exists, so the description and vibration
                        // set below apply only on first creation and keep the first contact's
                        // text.
                        NotificationChannel notificationChannel = notifManager.getNotificationChannel("com.whatsapp");
                        if (notificationChannel == null) {
                            int importance = NotificationManager.IMPORTANCE_HIGH;
                            notificationChannel = new NotificationChannel("com.whatsapp", "name", importance);
                            //Configure the notification channel.
                            notificationChannel.setDescription(stringBuilderNotificationTitle.toString());
                            notificationChannel.enableVibration(true);
                            // Durations are in milliseconds, alternating off and on, and begin
                            // with the delay before the first vibration.
                            long[] pattern = new long[]{100, 200, 300, 400, 500, 400, 300, 200, 400};
                            notificationChannel.setVibrationPattern(pattern);
                            notifManager.createNotificationChannel(notificationChannel);
                        }
                        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this, "com.whatsapp");
                        notificationBuilder.setContentTitle("Whatsdel")
                                .setSmallIcon(R.drawable.appicon)
                                .setContentText(stringBuilderNotificationTitle.toString())
                                .setDefaults(Notification.DEFAULT_ALL)
                                .setAutoCancel(true)
                                .setContentIntent(showUpdateWindowIntent)
                                .setVibrate(new long[]{100, 200, 300, 400, 500, 400, 300, 200, 400});
                        Notification notification = notificationBuilder.build();
                        // Both paths post under id 0, so a new alert replaces the previous one
                        // rather than stacking.
                        notifManager.notify(0, notification);

                    } else {
                        NotificationCompat.Builder builder = new NotificationCompat.Builder(this);
                        builder.setContentIntent(showUpdateWindowIntent);
                        builder.setSmallIcon(R.drawable.appicon);
                        builder.setContentText(stringBuilderNotificationTitle.toString());
                        // On older versions the alert stays after it is tapped and plays only the
                        // default sound.
                        builder.setAutoCancel(false);
                        builder.setDefaults(Notification.DEFAULT_SOUND);
                        NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

                        Notification notification = builder.build();
                        notificationManager.notify(0, notification);
                    }
                    Log.e("createed noti", "create noti");

                }
            }

            // Sent for every posting from this package, whether or not a row was stored;
            // setPackage limits delivery to this app's receivers.
            Intent i = new Intent("com.example.notificationlistenerexample");
            i.setPackage(getPackageName());
            sendBroadcast(i);

        }
    }

    @Override
    public void onNotificationRemoved(StatusBarNotification sbn) {
        // Because only two codes are possible, this passes only for com.whatsapp removals.
        int notificationCode = classifyNotification(sbn);
        if (notificationCode != InterceptedNotificationCode.OTHER_NOTIFICATIONS_CODE) {

            StatusBarNotification[] activeNotifications = this.getActiveNotifications();

            if (activeNotifications != null && activeNotifications.length > 0) {
                // The broadcast goes out once, and only when at least one notification from the
                // same package is still showing; if none remain, nothing is sent.
                for (int i = 0; i < activeNotifications.length; i++) {
                    if (notificationCode == classifyNotification(activeNotifications[i])) {
                        Intent intent = new Intent("com.example.notificationlistenerexample");
                        intent.setPackage(getPackageName());
                        // Attaches the removed notification as a Parcelable; ViewActivity's
                        // receiver reloads without reading this extra.
                        intent.putExtra("Notification Code", sbn);
                        sendBroadcast(intent);
                        break;
                    }
                }
            }
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        super.onStartCommand(intent, flags, startId);
        Log.e("NOTIFISERRR", "STARTED");
        return START_STICKY;//Auto-restart service when destroyed.
    }

    /**
     * The package name is compared ignoring case; every other package maps to
     * OTHER_NOTIFICATIONS_CODE.
     */
    private int classifyNotification(StatusBarNotification sbn) {
        if (sbn.getPackageName().equalsIgnoreCase("com.whatsapp")) {
            return InterceptedNotificationCode.WHATSAPP_CODE;
        }  else {
            return InterceptedNotificationCode.OTHER_NOTIFICATIONS_CODE;
        }
    }

    public static final class InterceptedNotificationCode {
        public static final int FACEBOOK_CODE = 1;
        public static final int WHATSAPP_CODE = 2;
        public static final int INSTAGRAM_CODE = 3;
        public static final int OTHER_NOTIFICATIONS_CODE = 4;
    }
}
