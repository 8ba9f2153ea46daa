/*
 * Pages through the logged-in user's withdrawal history through the Retrofit base adapter, sending
 * the page number and PAGE_SIZE to depositHistory. Each row shows the request time, the amount and
 * a status label. The flow is pull-to-refresh: page 1 replaces the rows, and later pages are
 * appended while full pages keep coming back.
 */
package net.velnelin.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshAdapterViewBase;

import net.velnelin.CampusApplication;
import net.velnelin.R;
import net.velnelin.entity.DepositItem;
import net.velnelin.entity.Fields;
import net.velnelin.network.BaseSequenceType;
import net.velnelin.network.NetworkRequest;

import retrofit2.Call;

public class DepositHistoryAdapter extends BaseListViewAdapter<DepositItem> {
    public DepositHistoryAdapter(PullToRefreshAdapterViewBase view, Context context) {
        super(view, context);
    }

    @Override
    public View createView(int position, DepositItem entity, View view, ViewGroup parent) {
        ViewHolder holder;
        // Rows are inflated only when the list has none to recycle. The ViewHolder is kept in the
        // row's tag.
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.deposit_history_item_layout, null);
            holder = new ViewHolder(view);
            view.setTag(holder);
        } else
            holder = (ViewHolder) view.getTag();
        holder.init(entity);
        return view;
    }

    @Override
    protected Call<BaseSequenceType<DepositItem>> requestData(int page, retrofit2.Callback<BaseSequenceType<DepositItem>> callback) {
        // Assumes a logged-in user, since the id is read from getLoginUser on every page request.
        Call<BaseSequenceType<DepositItem>> call = NetworkRequest.getInstance().depositHistory(CampusApplication.getInstance().getLoginUser().getId(), page, Fields.PAGE_SIZE);
        call.enqueue(callback);
        return call;
    }

    private class ViewHolder {
        private TextView date, money, balance, status;
        private View view;
        private DepositItem depositItem;

        public ViewHolder(View view) {
            this.view = view;
            date = (TextView) view.findViewById(R.id.datetime);
            money = (TextView) view.findViewById(R.id.money);
            balance = (TextView) view.findViewById(R.id.balance);
            status = (TextView) view.findViewById(R.id.status);
        }

        public void init(DepositItem depositItem) {
            this.depositItem = depositItem;
            // The time and the amount are printed as returned, after a fixed prefix, with no
            // formatting of their own.
            date.setText("申请时间：" + depositItem.getCreateTime());
            // A status of 1 selects the first label. Every other value, including 0 and negatives,
            // selects the second.
            status.setText(depositItem.getStatus() == 1 ? "提现中" : "已处理");
            money.setText("提现金额：￥" + depositItem.getAmount());
        }
    }
}
