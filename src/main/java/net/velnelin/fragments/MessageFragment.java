/*
 * Shows the message list in a pull-to-refresh list under the image header. It reloads from the top
 * on resume when a user is logged in, on a pull from the start, and when refresh() is called from
 * outside. That last path goes through a Handler so the adapter runs on the handler's thread.
 */
package net.velnelin.fragments;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import net.velnelin.CampusApplication;
import net.velnelin.R;
import net.velnelin.adapter.MessageAdapter;
import net.velnelin.entity.User;
import net.velnelin.tools.ViewUtils;

public class MessageFragment extends ImageHeadFragment {

    private MessageAdapter adapter;
    private PullToRefreshListView list;

    @Override
    public void loginCallback(String from, User user) {
    }

    @Override
    public void refresh() {
        // handleMessage ignores the what value; any message triggers refreshUp, which needs the
        // view built, since the adapter is set in onCreateView.
        handler.sendEmptyMessage(1);
    }

    /**
     * Created without a looper argument, so it is tied to the looper of the thread that constructs
     * this fragment.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            adapter.refreshUp();
        }
    };

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_msg_layout, container, false);
        list = (PullToRefreshListView) v.findViewById(R.id.list);
        adapter = new MessageAdapter(list, getActivity());
        list.setAdapter(adapter);
        // Only pulls from the start are enabled, so in this mode no gesture reaches refreshDown.
        list.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        ViewUtils.initRefreshListView(getActivity(), list);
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
        return v;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Called after super.onResume, so the header is already bound and initCenter shows no
        // toast.
        initCenter(R.string.msg_title);
        if (CampusApplication.getInstance().checkLogin()) {
            adapter.refreshUp();
        }
    }
}
