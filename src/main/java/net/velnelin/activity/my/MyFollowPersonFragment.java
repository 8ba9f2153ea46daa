/*
 * Shows the followed-person list in a pull-to-refresh list backed by MyFollowPersonAdapter, which
 * is also handed the list view. A pull from the top calls refreshUp and a pull from the bottom
 * calls refreshDown. An initial refreshUp fills the list when the view is created; no other
 * lifecycle method reloads it.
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
import net.velnelin.adapter.MyFollowPersonAdapter;
import net.velnelin.tools.ViewUtils;

public class MyFollowPersonFragment extends Fragment {

    private PullToRefreshListView list;
    private MyFollowPersonAdapter adapter;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The layout must contain a PullToRefreshListView with id list; the cast depends on that
        // type.
        View view = inflater.inflate(R.layout.my_follow_person_layout, container, false);
        list = (PullToRefreshListView) view.findViewById(R.id.list);
        adapter  = new MyFollowPersonAdapter(list, getActivity());
        list.setAdapter(adapter);
        // Mode BOTH is needed for onPullUpToRefresh to be reached; a single-direction mode would
        // leave refreshDown uncalled.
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
