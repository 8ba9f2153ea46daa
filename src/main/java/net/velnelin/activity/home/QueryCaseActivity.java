/*
 * Shows a pull-to-refresh list of tasks supplied by a CategoryCaseAdapter built with -1. Pulling
 * down calls refreshUp, pulling up calls refreshDown, and refreshUp also runs once when the screen
 * is created. The query button passes the keyword field's text to the adapter's query.
 */
package net.velnelin.activity.home;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import net.velnelin.R;
import net.velnelin.adapter.CategoryCaseAdapter;
import net.velnelin.tools.ViewUtils;

/**
 * 悬赏查询界面
 */
public class QueryCaseActivity extends ImageHeadActivity {

    private CategoryCaseAdapter adapter;
    private PullToRefreshListView list;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.category_list_layout);
        list = (PullToRefreshListView) findViewById(R.id.list);
        adapter = new CategoryCaseAdapter(list, this, -1);
        list.setAdapter(adapter);
        findViewById(R.id.query).setOnClickListener(this);
        // BOTH enables pull-down and pull-up, so each gesture reaches its matching listener method
        // below.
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
        // Loads the first page without waiting for a pull gesture.
        adapter.refreshUp();
    }

    @Override
    protected void onStart() {
        super.onStart();
        initViewStyle("搜索");
    }

    @Override
    protected void perform(View v) {
        // The keyword is sent as typed, even when empty.
        if (v.getId() == R.id.query) {
            String keyword = ((TextView) findViewById(R.id.keyword)).getText().toString();
            query(keyword);
        }
    }

    private void query(String keyword) {
        adapter.query(keyword);
    }
}
