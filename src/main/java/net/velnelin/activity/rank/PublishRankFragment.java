/*
 * Shows a pull-to-refresh list of people filled by a PersonAdapter built with the value 1;
 * ReceiveRankFragment is the same except that it passes 2. Pulling down calls refreshUp and
 * pulling up calls refreshDown, so the adapter both reloads from the top and appends more rows.
 * The list is also reloaded from the top when the view is created and on each resume.
 */
package net.velnelin.activity.rank;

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
import net.velnelin.adapter.PersonAdapter;
import net.velnelin.tools.ViewUtils;

public class PublishRankFragment extends Fragment {

   private PullToRefreshListView list;
   private PersonAdapter adapter;

   @Nullable
   @Override
   public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
      View view = inflater.inflate(R.layout.my_follow_person_layout, container, false);

      list = (PullToRefreshListView) view.findViewById(R.id.list);
      adapter = new PersonAdapter(list, getActivity(), 1);
      list.setAdapter(adapter);
      // Mode BOTH enables both pull directions; without it onPullUpToRefresh would never be
      // called.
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

   @Override
   public void onResume() {
      super.onResume();
      // Skips the reload when onCreateView has not yet assigned the adapter; otherwise the list is
      // refreshed from the top each time the fragment returns to the foreground.
      if (adapter != null) {
         adapter.refreshUp();
      }
   }
}
