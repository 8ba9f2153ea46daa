/*
 * Builds and caches the Retrofit client for the backend. It rebuilds the client only when the
 * resolved base URL differs from the one last used, as happens when the campus.server_url property
 * changes.
 */
package net.velnelin.network;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;

import net.velnelin.CampusApplication;
import net.velnelin.R;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * The Retrofit proxy of Interfaces. Base URL: the system property "campus.server_url", else the
 * string resource server_url. Callbacks run on the main thread.
 */
public class NetworkRequest {
    private static Interfaces interfaces;
    private static String baseUrl;

    public static synchronized Interfaces getInstance() {
        Context context = CampusApplication.getInstance();
        // The property is read on every call, so a new value takes effect at the next getInstance;
        // Retrofit requires the URL to end with '/'.
        String url = System.getProperty("campus.server_url", context.getString(R.string.server_url));
        if (interfaces == null || !url.equals(baseUrl)) {
            final Handler handler = new Handler(Looper.getMainLooper());
            interfaces = new Retrofit.Builder()
                    .baseUrl(url)
                    .addConverterFactory(GsonConverterFactory.create())
                    .callbackExecutor(new Executor() {
                        @Override
                        public void execute(Runnable command) {
                            // Posts Retrofit's callbacks to the main looper, so callback code may
                            // touch views.
                            handler.post(command);
                        }
                    })
                    .build().create(Interfaces.class);
            baseUrl = url;
        }
        return interfaces;
    }
}
