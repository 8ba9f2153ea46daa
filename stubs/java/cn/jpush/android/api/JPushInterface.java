// Stand-in for the push SDK's entry point: gives this install a stable registration id (kept in
// SharedPreferences). It delivers nothing by itself: a custom message arrives as a broadcast with
// ACTION_MESSAGE_RECEIVED carrying EXTRA_MESSAGE.
package cn.jpush.android.api;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class JPushInterface {
    public static final String ACTION_MESSAGE_RECEIVED = "cn.jpush.android.intent.MESSAGE_RECEIVED";
    public static final String EXTRA_MESSAGE = "cn.jpush.android.MESSAGE";

    /** Registers this install: its registration id is made once and kept. */
    public static void init(Context context) {
        getRegistrationID(context);
    }

    public static String getRegistrationID(Context context) {
        SharedPreferences preferences = context.getSharedPreferences("push_registration", Context.MODE_PRIVATE);
        String id = preferences.getString("id", null);
        if (id == null) {
            id = UUID.randomUUID().toString().replace("-", "");
            preferences.edit().putString("id", id).commit();
        }
        return id;
    }
}
