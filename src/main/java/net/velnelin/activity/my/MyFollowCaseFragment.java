/*
 * Shows the followed-case list in a pull-to-refresh list backed by MyFollowCaseAdapter, which is
 * also handed the list view. Pulling down calls refreshUp and pulling up calls refreshDown. One
 * refreshUp runs as soon as the view is built, so the list starts loading on first display.
 */
package net.velnelin.activity.my;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import net.velnelin.R;
import net.velnelin.adapter.MyFollowCaseAdapter;
import net.velnelin.tools.ViewUtils;

public class MyFollowCaseFragment extends Fragment {

    private PullToRefreshListView list;
    private MyFollowCaseAdapter adapter;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Uses the same layout as MyFollowPersonFragment; it must hold a PullToRefreshListView
        // with id list, or the cast below fails.
        View view = inflater.inflate(R.layout.my_follow_person_layout, container, false);
        list = (PullToRefreshListView) view.findViewById(R.id.list);
        adapter  = new MyFollowCaseAdapter(list, getActivity());
        list.setAdapter(adapter);
        // BOTH enables pulling from either end, so both listener callbacks can fire.
        list.setMode(PullToRefreshBase.Mode.BOTH);
        ViewUtils.initRefreshListView(getActivity(), list);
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
        return view;
    }
}
