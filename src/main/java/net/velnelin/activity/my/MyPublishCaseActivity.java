/*
 * Lists the cases the user has published in a pull-to-refresh list driven by MyPublishCaseAdapter.
 * Pull down calls refreshUp and pull up calls refreshDown. refreshUp runs in onCreate and again in
 * every onResume, so a fresh launch requests the first page twice and returning from another
 * screen reloads it.
 */
package net.velnelin.activity.my;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import net.velnelin.R;
import net.velnelin.activity.home.ImageHeadActivity;
import net.velnelin.adapter.MyPublishCaseAdapter;
import net.velnelin.tools.ViewUtils;

public class MyPublishCaseActivity extends ImageHeadActivity {

    private PullToRefreshListView list;
    private MyPublishCaseAdapter adapter;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Layout shared with MyReceiveCaseActivity; it must contain a PullToRefreshListView with
        // id list.
        setContentView(R.layout.my_publish_cased_layout);
        list = (PullToRefreshListView) findViewById(R.id.list);
        adapter = new MyPublishCaseAdapter(list, this);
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
        adapter.refreshUp();

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads after returning from another screen, so changes made there show up here.
        adapter.refreshUp();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Title comes from a string resource looked up by getString before being passed on.
        initViewStyle(getString(R.string.my_publish_title));
    }
}
