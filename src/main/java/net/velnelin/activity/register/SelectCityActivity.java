/*
 * Lists the City entries under the City passed in the serializable "parent" extra, using
 * CityAdapter with pull-to-refresh in both directions. A RESULT_OK returned to this screen is
 * passed on unchanged to whoever started it, and the screen then closes. The left view reports
 * RESULT_CANCELED. Without the "parent" extra the layout is shown but the list is never set up.
 */
package net.velnelin.activity.register;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import net.velnelin.R;
import net.velnelin.activity.home.ImageHeadActivity;
import net.velnelin.adapter.CityAdapter;
import net.velnelin.entity.City;
import net.velnelin.tools.ViewUtils;

public class SelectCityActivity extends ImageHeadActivity {


   private PullToRefreshListView list;
   private CityAdapter adapter;
   private City parent;

   @Override
   protected void onCreate(@Nullable Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      setContentView(R.layout.select_city_layout);
      // The extra check covers the whole setup, so list and adapter stay null when parent is
      // missing.
      if (getIntent() != null && getIntent().hasExtra("parent")) {
         parent = (City) getIntent().getSerializableExtra("parent");
         list = (PullToRefreshListView) findViewById(R.id.list);
         adapter = new CityAdapter(list, this, parent);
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

         adapter.refreshUp();
      }
   }

   @Override
   public void onActivityResult(int requestCode, int resultCode, Intent data) {
      // Other result codes, including a cancel from the screen started from here, leave this one
      // open so the user can pick again.
      if (resultCode == RESULT_OK) {
         setResult(RESULT_OK, data);
         finish();
      }
   }

   @Override
   public void onClick(View v) {
      switch (v.getId()) {
         case R.id.left:
            // The cancel result is recorded before the base handler runs. Clicks on any other view
            // do nothing, because super.onClick is called only in this case.
            setResult(RESULT_CANCELED);
            super.onClick(v);
            break;
      }
   }

   @Override
   protected void onStart() {
      super.onStart();
      initViewStyle(R.string.select_city_title);
   }
}
