/*
 * Shows a pull-to-refresh list of cases for one category, whose ordinal arrives in the "type"
 * intent extra and is handed to the adapter. Pulling down calls the adapter's refreshUp, pulling
 * up calls its refreshDown, and the query button passes the typed keyword to the adapter's query.
 * onStart picks the header title from the same ordinal through the base class.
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
import net.velnelin.entity.CaseType;
import net.velnelin.tools.ViewUtils;

public class CaseCategoryActivity extends ImageHeadActivity {

    private PullToRefreshListView list;
    private CategoryCaseAdapter adapter;
    private int type;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.category_list_layout);

        // Everything below needs the "type" extra; without it the list, adapter and query listener
        // are never set up.
        if (getIntent() != null && getIntent().hasExtra("type")) {
            type = getIntent().getIntExtra("type", CaseType.OTHER.ordinal());
            list = (PullToRefreshListView) findViewById(R.id.list);
            adapter = new CategoryCaseAdapter(list, this, type);

            list.setAdapter(adapter);
            findViewById(R.id.query).setOnClickListener(this);

            // BOTH allows pulling from the top and from the bottom, which the two callbacks below
            // map to refreshUp and refreshDown.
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

            // Starts the first load the same way a pull-down does.
            adapter.refreshUp();
        }

    }

    @Override
    protected void onStart() {
        super.onStart();
        // Starts at the OTHER title so an ordinal that matches no branch, for example 99, still
        // gets a title; initViewStyle must run here, after super.onStart has found the header
        // views.
        int res = R.string.category_other;
        if (type == CaseType.BUY.ordinal()) {
            res = R.string.category_buy;
        } else if (type == CaseType.WORK.ordinal()) {
            res = R.string.category_work;
        } else if (type == CaseType.CONSULT.ordinal()) {
            res = R.string.category_consult;
        } else if (type == CaseType.USED.ordinal()) {
            res = R.string.category_used;
        } else if (type == CaseType.ACTIVITY.ordinal()) {
            res = R.string.category_activity;
        } else if (type == CaseType.OTHER.ordinal()) {
            res = R.string.category_other;
        }

        initViewStyle(res);
    }

    @Override
    protected void perform(View v) {
        if (v.getId() == R.id.query) {
            String keyword = ((TextView) findViewById(R.id.keyword)).getText().toString();
            query(keyword);
        }
    }

    private void query(String keyword) {
        adapter.query(keyword);
    }

}
