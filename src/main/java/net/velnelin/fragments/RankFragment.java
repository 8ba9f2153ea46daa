/*
 * Rank tab that holds two sub-tabs, publish ranking and receive ranking, and shows one at a time.
 * A click makes a new child fragment and recolors the two labels. The tab opens on publish
 * ranking. Its title is set again on every resume, and login results are ignored.
 */
package net.velnelin.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import net.velnelin.R;
import net.velnelin.activity.rank.PublishRankFragment;
import net.velnelin.activity.rank.ReceiveRankFragment;
import net.velnelin.entity.User;

/**
 * 排行榜：发布排行和接单排行，一次显示一个
 */
public class RankFragment extends ImageHeadFragment {

    private TextView publish;
    private TextView receive;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.two_tab_layout, container, false);
        publish = (TextView) root.findViewById(R.id.tab_one);
        publish.setText("发布排行");
        publish.setOnClickListener(this);
        receive = (TextView) root.findViewById(R.id.tab_two);
        receive.setText("接单排行");
        receive.setOnClickListener(this);
        // commit() runs later rather than at once, so the first child fragment is placed into
        // tab_container after this root view is returned.
        showTab(true);
        return root;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Setting the title in onResume puts it back each time this tab returns to the front.
        initCenter("排行榜");
    }

    @Override
    public void loginCallback(String from, User user) {
    }

    @Override
    protected void perform(View v) {
        showTab(v.getId() == R.id.tab_one);
    }

    private void showTab(boolean isPublish) {
        publish.setTextColor(isPublish ? 0xFF3F51B5 : 0xFF666666);
        receive.setTextColor(isPublish ? 0xFF666666 : 0xFF3F51B5);
        // The child fragment manager keeps the sub-tabs inside this fragment; each switch makes a
        // new instance, so a sub-tab starts over.
        getChildFragmentManager().beginTransaction()
                .replace(R.id.tab_container, isPublish ? new PublishRankFragment() : new ReceiveRankFragment()).commit();
    }
}
