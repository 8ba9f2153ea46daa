/*
 * Shows the same pull-to-refresh people list as PublishRankFragment, with a PersonAdapter built
 * with 2 instead of 1. A pull down calls refreshUp to reload from the top, and a pull up calls
 * refreshDown to fetch more rows. The list reloads from the top when the view is first created and
 * again on every resume.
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

public class ReceiveRankFragment extends Fragment {

   private PullToRefreshListView list;
   private PersonAdapter adapter;

   @Nullable
   @Override
   public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
      View view = inflater.inflate(R.layout.my_follow_person_layout, container, false);

      list = (PullToRefreshListView) view.findViewById(R.id.list);
      // The value 2 is the only setting that differs from PublishRankFragment.
      adapter = new PersonAdapter(list, getActivity(), 2);
      list.setAdapter(adapter);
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
      // Reloads the list from the top whenever the fragment resumes. adapter is already assigned
      // here because onCreateView runs before onResume.
      adapter.refreshUp();
   }
}
