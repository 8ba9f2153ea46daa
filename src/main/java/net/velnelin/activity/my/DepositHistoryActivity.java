/*
 * Shows the deposit history in a pull-to-refresh list, with all loading done by
 * DepositHistoryAdapter. Pulling down calls refreshUp and pulling up calls refreshDown. refreshUp
 * also runs once in onCreate, so the first page loads without a gesture.
 */
package net.velnelin.activity.my;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import net.velnelin.R;
import net.velnelin.activity.home.ImageHeadActivity;
import net.velnelin.adapter.DepositHistoryAdapter;
import net.velnelin.tools.ViewUtils;

public class DepositHistoryActivity extends ImageHeadActivity {

    private PullToRefreshListView list;
    private DepositHistoryAdapter adapter;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.deposit_history_layout);

        list = (PullToRefreshListView) findViewById(R.id.list);
        adapter = new DepositHistoryAdapter(list, this);
        list.setAdapter(adapter);
        // Mode BOTH turns on both gestures. With a single-direction mode, one of the two listener
        // methods would never be called.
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

        adapter.refreshUp();
    }

    @Override
    protected void onStart() {
        super.onStart();
        initViewStyle("提现记录");
    }


}
