/*
 * Lists the bidders on one case in a pull-to-refresh list and submits the bidder the user picks as
 * the winner. SelectBidPersonAdapter is given the case id and does the loading: refreshUp on
 * pull-down and once at startup, refreshDown on pull-up. onRightClick reads the adapter's current
 * selection and posts it, and a successful reply closes the screen. The title and the confirm
 * label are applied in onStart.
 */
package net.velnelin.activity.cases;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ListView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import net.velnelin.R;
import net.velnelin.activity.home.TextHeadActivity;
import net.velnelin.adapter.SelectBidPersonAdapter;
import net.velnelin.entity.BidPerson;
import net.velnelin.network.BaseHeader;
import net.velnelin.network.NetworkRequest;
import net.velnelin.network.ProgressRequestCallback;
import net.velnelin.tools.ViewUtils;

import retrofit2.Call;
import retrofit2.Response;

/**
 * 选择中标者
 */
public class SelectBidPersonActivity extends TextHeadActivity {
    private PullToRefreshListView list;
    private SelectBidPersonAdapter adapter;
    private int caseId;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.select_bid_person_layout);

        if(getIntent() != null && getIntent().hasExtra("case_extra")){
            caseId = getIntent().getIntExtra("case_extra",-1);
        }
        // -1 is getIntExtra's fallback. Returning here skips binding the list and adapter, so
        // nothing loads.
        if(caseId == -1){
            return;
        }

        list = (PullToRefreshListView)findViewById(R.id.list);
        // The adapter receives the list view, this activity and the case id whose bidders it
        // fetches.
        adapter = new SelectBidPersonAdapter(list,this,caseId);
        list.setAdapter(adapter);
        // BOTH enables both pull gestures, which map to the two listener callbacks below.
        list.setMode(PullToRefreshBase.Mode.BOTH);
        ViewUtils.initRefreshListView(this, list);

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
        // Fills the first page without waiting for a pull.
        adapter.refreshUp();
    }

    @Override
    protected void onRightClick(View v) {
        super.onRightClick(v);
        // getSelectPerson returns null when no row is chosen, and then only a toast is shown.
        BidPerson person = adapter.getSelectPerson();
        if(person == null){
            Toast.makeText(this,"请选中一个中标者",Toast.LENGTH_SHORT).show();
        }else{
            // The winner's bidUser and taskId come from the selected BidPerson itself, not from
            // the caseId field.
            Call<BaseHeader> call = NetworkRequest.getInstance().selectBidPerson(person.getBidUser(), person.getTaskId());
            call.enqueue(new ProgressRequestCallback<BaseHeader>(SelectBidPersonActivity.this,"处理中...") {
                @Override
                public void onResponseCallback(Call<BaseHeader> call, Response<BaseHeader> response) {
                    if(response != null && response.body() != null && response.body().state){
                        Toast.makeText(SelectBidPersonActivity.this,"选择中标成功",Toast.LENGTH_SHORT).show();
                        // A successful selection closes this screen.
                        finish();
                    }else{
                        Toast.makeText(SelectBidPersonActivity.this,"选择中标失败",Toast.LENGTH_SHORT).show();
                    }
                }
                @Override
                public void onFailureCallback(Call<BaseHeader> call, Throwable t) {

                }
            });
        }
    }
    @Override
    protected void onStart() {
        super.onStart();
        // Passes the title and the confirm label as string resources to the inherited
        // initViewStyle, which runs each time the screen starts.
        initViewStyle(R.string.select_bid_title,R.string.confirm);
    }
}
