/*
 * Builds one display-options object on first use, with memory and disk caching on and EXIF
 * orientation applied, and uses it for every URL that initImageView loads into a view.
 */
package net.velnelin;

import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

public class ImageLoaderUtils {
    private static DisplayImageOptions options;

    public static DisplayImageOptions getOptions() {
        if (options == null) {
            options = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true)
                    .considerExifParams(true).build();
        }
        return options;
    }

    public static void initImageView(ImageView imageView, String url) {
        ImageLoader.getInstance().displayImage(url, imageView, getOptions());
    }
}
