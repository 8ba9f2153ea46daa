package net.velnelin;

import android.app.Application;

import com.amap.api.maps2d.model.LatLng;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import net.velnelin.entity.User;

/**
 * Holds the logged-in user and the last location fix for the whole process.
 */
public class CampusApplication extends Application {
    public static final String MESSAGE_BROADCAST_ACTION = "net.velnelin.MESSAGE_BROADCAST";
    /**
     * Back presses counted by StructureActivity.
     */
    public static int count;
    private static CampusApplication instance;
    private User user;
    private LatLng current;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        ImageLoader.getInstance().init(new ImageLoaderConfiguration.Builder(this)
                .defaultDisplayImageOptions(ImageLoaderUtils.getOptions()).build());
    }

    public static CampusApplication getInstance() {
        return instance;
    }

    public boolean checkLogin() {
        return user != null;
    }

    /**
     * The logged-in user, or null. Not named getUser(): compiled against android-all, that would
     * clash with ContextWrapper's hidden UserHandle getUser().
     */
    public User getLoginUser() {
        return user;
    }

    public void setUser(User user) {
        this.user = user;
    }

    public LatLng getCurrent() {
        return current;
    }

    public void setCurrent(LatLng current) {
        this.current = current;
    }
}
