package net.velnelin.adapter;

import android.content.Context;
import android.view.View;

import java.util.List;

/**
 * The home banners: a pager over their views, as GuideAdapter.
 */
public class BannerAdapter extends GuideAdapter {

    public BannerAdapter(Context context, List<View> views) {
        super(context, views);
    }
}
