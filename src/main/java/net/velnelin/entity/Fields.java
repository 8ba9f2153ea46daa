/*
 * Shared constants: string keys for passing values and two request codes; TAG and PAGE_SIZE lack
 * final, so any code may reassign them.
 */
package net.velnelin.entity;

public class Fields {
    public static String TAG = "Campus";
    public static int PAGE_SIZE = 10;

    //全局传参参数
    public final static String WEB_TITLE = "web_title";
    public final static String WEB_URL = "web_url";

    public final static String CASE_EXTRA = "case_extra";
    public final static String OTHER_TYPE = "other_type";
    public final static String USER_EXTRA = "user_extra";
    public final static String USER_ID = "userId";

    /**
     * Both request codes equal 100, so a result check against either one also matches the other.
     */
    public final static int LOGIN_REQUEST_CODE = 100;
    public final static int LOGIN_FOR_RESULT_REQUEST = 100;
}
