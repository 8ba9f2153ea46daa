package net.velnelin.tools;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

public class ViewUtils {

    /**
     * Loading labels of the header (pull down) and footer (pull up); call after setMode.
     */
    public static void initRefreshListView(Context context, PullToRefreshBase view) {
        ILoadingLayout start = view.getLoadingLayoutProxy(true, false);
        start.setPullLabel("下拉刷新");
        start.setRefreshingLabel("正在刷新...");
        start.setReleaseLabel("松开刷新");
        ILoadingLayout end = view.getLoadingLayoutProxy(false, true);
        end.setPullLabel("上拉加载更多");
        end.setRefreshingLabel("正在加载...");
        end.setReleaseLabel("松开加载更多");
    }

    public static void showShare(Context context, String text) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, text);
        context.startActivity(Intent.createChooser(intent, "分享"));
    }

    /**
     * True for a number field that holds no number: empty, or only the decimal point that a
     * numberDecimal field lets through.
     */
    public static boolean isEmptyNumber(String text) {
        return TextUtils.isEmpty(text) || ".".equals(text);
    }
}
