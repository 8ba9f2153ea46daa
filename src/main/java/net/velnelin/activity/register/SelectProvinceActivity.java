/*
 * Lists provinces through ProvinceAdapter in a pull-to-refresh list: a pull down calls refreshUp
 * and a pull up calls refreshDown. It needs no extras and loads the first page right after setup.
 * A RESULT_OK that comes back to this screen is forwarded with its data to this screen's caller
 * and the screen closes. The left view closes it with RESULT_CANCELED.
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
import net.velnelin.adapter.ProvinceAdapter;
import net.velnelin.tools.ViewUtils;

public class SelectProvinceActivity extends ImageHeadActivity {

   private PullToRefreshListView list;
   private ProvinceAdapter adapter;

   @Override
   protected void onCreate(@Nullable Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      setContentView(R.layout.select_city_layout);
      list = (PullToRefreshListView) findViewById(R.id.list);
      adapter = new ProvinceAdapter(list, this);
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

      // The first load runs only after the refresh listener is attached.
      adapter.refreshUp();
   }

   @Override
   public void onActivityResult(int requestCode, int resultCode, Intent data) {
      // Only RESULT_OK is forwarded; any other result code leaves the province list open.
      if (resultCode == RESULT_OK) {
         setResult(RESULT_OK, data);
         finish();
      }
   }

   @Override
   public void onClick(View v) {
      switch (v.getId()) {
         case R.id.left:
            // Setting RESULT_CANCELED before the base handler lets the caller see the cancel;
            // other views are ignored here.
            setResult(RESULT_CANCELED);
            super.onClick(v);
            break;
      }
   }

   @Override
   protected void onStart() {
      super.onStart();
      initViewStyle(R.string.select_province_title);
   }
}
