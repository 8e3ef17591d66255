package recover.deleted.messages.service;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;

import recover.deleted.messages.model.DataModel;

/**
 * The saved chats: one row per contact in users, and each captured message in messages under its
 * contact's key.
 */
public class DbAdapter {
    private static final String DATABASE_NAME = "messages.db";
    private static final int DATABASE_VERSION = 1;
    private final DbHelper helper;
    private SQLiteDatabase db;

    public DbAdapter(Context context) {
        helper = new DbHelper(context);
    }

    public DbAdapter open() {
        db = helper.getWritableDatabase();
        return this;
    }

    public void close() {
        helper.close();
    }

    /**
     * Stores a message under the contact of that name, creating the contact the first time.
     */
    public void insertUserData(String name, String time, String msg) {
        long key = getUserKey(name);
        if (key == -1) {
            ContentValues user = new ContentValues();
            user.put("name", name);
            key = db.insert("users", null, user);
        }
        ContentValues message = new ContentValues();
        message.put("user_key", key);
        message.put("time", time);
        message.put("msg", msg);
        db.insert("messages", null, message);
    }

    /**
     * The contact's key, or -1 when no message from that name is stored.
     */
    public long getUserKey(String name) {
        try (Cursor cursor = db.rawQuery("SELECT _id FROM users WHERE name = ?", new String[]{name})) {
            return cursor.moveToFirst() ? cursor.getLong(0) : -1;
        }
    }

    /**
     * The contact's messages in the order they were stored.
     */
    public ArrayList<DataModel> getData(String key) {
        ArrayList<DataModel> list = new ArrayList<>();
        try (Cursor cursor = db.rawQuery("SELECT users.name, messages.time, messages.msg FROM messages"
                + " JOIN users ON users._id = messages.user_key WHERE messages.user_key = ? ORDER BY messages._id", new String[]{key})) {
            while (cursor.moveToNext()) {
                list.add(new DataModel(cursor.getString(0), cursor.getString(1), cursor.getString(2), key, 1));
            }
        }
        return list;
    }

    /**
     * One entry per contact, with the time of its latest message and its message count.
     */
    public ArrayList<DataModel> getUserData() {
        ArrayList<DataModel> list = new ArrayList<>();
        try (Cursor cursor = db.rawQuery("SELECT users._id, users.name, MAX(CAST(messages.time AS INTEGER)), COUNT(messages._id)"
                + " FROM users JOIN messages ON users._id = messages.user_key GROUP BY users._id", null)) {
            while (cursor.moveToNext()) {
                list.add(new DataModel(cursor.getString(1), cursor.getString(2), null, cursor.getString(0), cursor.getInt(3)));
            }
        }
        return list;
    }

    /**
     * Removes the contact and all its messages.
     */
    public void deleteChat(String key) {
        db.delete("messages", "user_key = ?", new String[]{key});
        db.delete("users", "_id = ?", new String[]{key});
    }

    private static class DbHelper extends SQLiteOpenHelper {
        DbHelper(Context context) {
            super(context, DATABASE_NAME, null, DATABASE_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL("CREATE TABLE users (_id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT NOT NULL UNIQUE)");
            db.execSQL("CREATE TABLE messages (_id INTEGER PRIMARY KEY AUTOINCREMENT, user_key INTEGER NOT NULL, time TEXT, msg TEXT)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }
}
