/*
 * Lists cases the user has received, in a pull-to-refresh list driven by MyReceiveCaseAdapter.
 * Pull down calls refreshUp and pull up calls refreshDown. Unlike MyPublishCaseActivity it loads
 * only once in onCreate; onResume does not reload, so the list refreshes only on a pull.
 */
package net.velnelin.activity.my;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import net.velnelin.R;
import net.velnelin.activity.home.ImageHeadActivity;
import net.velnelin.adapter.MyReceiveCaseAdapter;
import net.velnelin.tools.ViewUtils;

public class MyReceiveCaseActivity extends ImageHeadActivity {

    private PullToRefreshListView list;
    private MyReceiveCaseAdapter adapter;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reuses the publish-case layout; the list id and view type must match for the cast.
        setContentView(R.layout.my_publish_cased_layout);
        list = (PullToRefreshListView) findViewById(R.id.list);
        adapter = new MyReceiveCaseAdapter(list, this);
        list.setAdapter(adapter);
        list.setMode(PullToRefreshBase.Mode.BOTH);
        ViewUtils.initRefreshListView(this, list);
        list.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                adapter.refreshUp();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                adapter.refreshDown();
            }
        });
        // Single initial load; later updates need a manual pull.
        adapter.refreshUp();

    }

    @Override
    protected void onStart() {
        super.onStart();
        // Passes the resource id directly rather than a resolved string.
        initViewStyle(R.string.my_cased_title);
    }
}
