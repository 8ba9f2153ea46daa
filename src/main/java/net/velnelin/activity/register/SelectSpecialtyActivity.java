/*
 * Shows specialties in a pull-to-refresh list that SpecialtyAdapter fills and updates. The adapter
 * is given the list view as well as the activity. Pulling down calls refreshUp and pulling up
 * calls refreshDown. Picking an item is handled in the adapter.
 */
package net.velnelin.activity.register;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import net.velnelin.R;
import net.velnelin.activity.home.ImageHeadActivity;
import net.velnelin.adapter.SpecialtyAdapter;
import net.velnelin.tools.ViewUtils;

/**
 * 选择专业，点击一项后由 SpecialtyAdapter 以 "specialty" 返回
 */
public class SelectSpecialtyActivity extends ImageHeadActivity {

   private PullToRefreshListView list;
   private SpecialtyAdapter adapter;

   @Override
   protected void onCreate(@Nullable Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      // Uses the city-picker layout, which provides the list view with id list.
      setContentView(R.layout.select_city_layout);
      list = (PullToRefreshListView) findViewById(R.id.list);
      adapter = new SpecialtyAdapter(list, this);
      list.setAdapter(adapter);
      // BOTH allows pulling at the top and at the bottom; the listener below maps each direction
      // to an adapter call.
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

      // The first load runs right away, the same way as a pull-down, so the list is filled when
      // the screen opens.
      adapter.refreshUp();
   }

   @Override
   protected void onStart() {
      super.onStart();
      initViewStyle("选择专业");
   }
}
