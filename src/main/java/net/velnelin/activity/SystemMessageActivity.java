/*
 * Shows system messages in a pull-to-refresh list whose loading is done by SystemMessageAdapter.
 * Pulling down calls refreshUp and pulling up calls refreshDown, and one refreshUp at the end of
 * onCreate fills the first page. The title is set in onStart through the inherited initViewStyle.
 */
package net.velnelin.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import net.velnelin.R;
import net.velnelin.activity.home.ImageHeadActivity;
import net.velnelin.adapter.SystemMessageAdapter;
import net.velnelin.tools.ViewUtils;

/**
 * 加载系统消息
 */
public class SystemMessageActivity extends ImageHeadActivity {
    private PullToRefreshListView list;
    private SystemMessageAdapter adapter;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.system_message_layout);

        list = (PullToRefreshListView)findViewById(R.id.list);
        // The adapter receives the list view itself as well as the activity.
        adapter = new SystemMessageAdapter(list,this);
        list.setAdapter(adapter);
        // BOTH enables the pull-down and pull-up gestures, and each gesture has its own callback
        // in the listener below.
        list.setMode(PullToRefreshBase.Mode.BOTH);
        ViewUtils.initRefreshListView(this, list);
        list.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> listViewPullToRefreshBase) {
                adapter.refreshUp();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> listViewPullToRefreshBase) {
                adapter.refreshDown();
            }
        });
        // Without this first call the list stays empty until the user pulls.
        adapter.refreshUp();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs in onStart, so the header is restyled each time the screen becomes visible again.
        initViewStyle("系统消息");
    }
}
