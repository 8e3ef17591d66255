package recover.deleted.messages.model;

/**
 * One stored message, or one contact's summary in DbAdapter.getUserData. time is the post time in
 * epoch milliseconds as a string; userKey is the contact's row id as a string.
 */
public class DataModel {
    private String name, time, msg, userKey;
    private int count;

    public DataModel(String name, String time, String msg, String userKey, int count) {
        this.name = name;
        this.time = time;
        this.msg = msg;
        this.userKey = userKey;
        this.count = count;
    }

    public String getName() {
        return name;
    }

    public String getTime() {
        return time;
    }

    public String getMsg() {
        return msg;
    }

    public String getUserKey() {
        return userKey;
    }

    public int getCount() {
        return count;
    }
}
