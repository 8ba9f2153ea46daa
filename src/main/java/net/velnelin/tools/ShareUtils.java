/*
 * Stateless singleton that reads and writes a few app settings: the background image path, a
 * register id, a launch flag, and the saved account and password. Each call fetches the private
 * preferences again from the given context. Writes use apply, so they are queued to disk without
 * blocking the caller.
 */
package net.velnelin.tools;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Settings kept in the SharedPreferences file "campus".
 */
public class ShareUtils {
    private static final ShareUtils instance = new ShareUtils();

    public static ShareUtils getInstance() {
        return instance;
    }

    private SharedPreferences get(Context context) {
        return context.getSharedPreferences("campus", Context.MODE_PRIVATE);
    }

    public void setLaunch(Context context) {
        get(context).edit().putBoolean("launch", true).apply();
    }

    public String getBackgroundImage(Context context) {
        // A missing key yields the empty default, here and in getAccount and getPassword.
        return get(context).getString("background_image", "");
    }

    public void setBackgroundImage(Context context, String path) {
        get(context).edit().putString("background_image", path).apply();
    }

    public void setRegisterId(Context context, String registerId) {
        get(context).edit().putString("register_id", registerId).apply();
    }

    public void saveAccount(Context context, String account, String password) {
        get(context).edit().putString("account", account).putString("password", password).apply();
    }

    public String getAccount(Context context) {
        return get(context).getString("account", "");
    }

    public String getPassword(Context context) {
        return get(context).getString("password", "");
    }

    /**
     * Removes both keys in one edit, after which getAccount and getPassword return their empty
     * defaults.
     */
    public void clearAccount(Context context) {
        get(context).edit().remove("account").remove("password").apply();
    }
}
