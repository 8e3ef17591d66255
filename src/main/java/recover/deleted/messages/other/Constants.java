package recover.deleted.messages.other;

public class Constants {
    /**
     * Set to 2 by ViewActivity and ImageViewActivity when they open.
     */
    public static int EXIT_APP_VALUE = 0;
}
