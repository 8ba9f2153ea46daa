/*
 * Lists schools for the province and city passed as serializable City extras, using SchoolAdapter
 * in a pull-to-refresh list. A pull down calls refreshUp and a pull up calls refreshDown. Both
 * extras must be present, or the layout stays empty and no adapter is created. The left view sets
 * RESULT_CANCELED before the base click handling runs.
 */
package net.velnelin.activity.register;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import net.velnelin.R;
import net.velnelin.activity.home.ImageHeadActivity;
import net.velnelin.adapter.SchoolAdapter;
import net.velnelin.entity.City;
import net.velnelin.tools.ViewUtils;

public class SelectSchoolActivity extends ImageHeadActivity {

   private PullToRefreshListView list;
   private SchoolAdapter adapter;
   private City province;
   private City city;

   @Override
   protected void onCreate(@Nullable Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      setContentView(R.layout.select_city_layout);
      if (getIntent() != null) {
         // Both extras are required together, because SchoolAdapter is built from province and
         // city at once; if either is missing, list and adapter stay null.
         if (getIntent().hasExtra("province") && getIntent().hasExtra("city")) {
            province = (City) getIntent().getSerializableExtra("province");
            city = (City) getIntent().getSerializableExtra("city");
            list = (PullToRefreshListView) findViewById(R.id.list);
            adapter = new SchoolAdapter(list, this, province, city);
            list.setAdapter(adapter);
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

            // Loads the first page as soon as the list is set up, without waiting for a pull.
            adapter.refreshUp();
         }
      }
   }

   @Override
   protected void onStart() {
      super.onStart();
      initViewStyle(R.string.select_school_title);
   }

   @Override
   public void onClick(View v) {
      switch (v.getId()) {
         case R.id.left:
            // The cancel result is recorded before super.onClick runs. Clicks on other views do
            // nothing, since the base handler is called only for the left view.
            setResult(RESULT_CANCELED);
            super.onClick(v);
            break;
      }
   }
}
