package net.velnelin.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.amap.api.maps2d.model.LatLng;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;

import java.util.ArrayList;
import java.util.List;

import net.velnelin.CampusApplication;
import net.velnelin.ImageLoaderUtils;
import net.velnelin.R;
import net.velnelin.entity.CaseType;
import net.velnelin.entity.Cases;
import net.velnelin.entity.Fields;
import net.velnelin.entity.FlowType;
import net.velnelin.network.BaseSequenceType;
import net.velnelin.network.NetworkRequest;
import net.velnelin.network.ProgressRequestCallback;
import net.velnelin.tools.DistanceUtils;

import retrofit2.Call;
import retrofit2.Response;

/**
 * The open (ING) cases of the home list, page by page; the rows go into a ListViewLinearLayout,
 * which handles the clicks.
 */
public class CaseLinearLayoutAdapter extends BaseAdapter {
    private Context context;
    private PullToRefreshScrollView scroll;
    private List<Cases> entities = new ArrayList<>();
    private int page;

    public CaseLinearLayoutAdapter(Context context, PullToRefreshScrollView scroll) {
        this.context = context;
        this.scroll = scroll;
    }

    public void requestUp() {
        request(1);
    }

    public void requestDown() {
        // A partial last page means there is no more data.
        if (entities.size() % Fields.PAGE_SIZE == 0)
            request(page + 1);
        else
            scroll.onRefreshComplete();
    }

    private void request(final int requestPage) {
        Call<BaseSequenceType<Cases>> call = NetworkRequest.getInstance().cases(requestPage, Fields.PAGE_SIZE, FlowType.ING.type);
        call.enqueue(new ProgressRequestCallback<BaseSequenceType<Cases>>(context, "获取中...") {
            @Override
            public void onResponseCallback(Call<BaseSequenceType<Cases>> call, Response<BaseSequenceType<Cases>> response) {
                scroll.onRefreshComplete();
                if (response == null || response.body() == null || !response.body().state || response.body().getSize() < 0)
                    return;
                if (requestPage == 1)
                    entities.clear();
                page = requestPage;
                entities.addAll(response.body().getList());
                notifyDataSetChanged();
            }

            @Override
            public void onFailureCallback(Call<BaseSequenceType<Cases>> call, Throwable t) {
                scroll.onRefreshComplete();
            }
        });
    }

    @Override
    public int getCount() {
        return entities.size();
    }

    @Override
    public Cases getItem(int position) {
        return entities.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        ViewHolder holder;
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.my_biding_case_item, null);
            holder = new ViewHolder(view);
            view.setTag(holder);
        } else
            holder = (ViewHolder) view.getTag();
        holder.init(getItem(position));
        return view;
    }

    private class ViewHolder {
        private RoundImageView picture;
        private TextView name, caseName, caseMoney, caseReward, datetime, distance;
        private ImageView category;

        public ViewHolder(View view) {
            picture = (RoundImageView) view.findViewById(R.id.picture);
            name = (TextView) view.findViewById(R.id.name);
            caseName = (TextView) view.findViewById(R.id.case_name);
            caseMoney = (TextView) view.findViewById(R.id.case_money);
            caseReward = (TextView) view.findViewById(R.id.case_reward);
            category = (ImageView) view.findViewById(R.id.category);
            distance = (TextView) view.findViewById(R.id.distance);
            datetime = (TextView) view.findViewById(R.id.datetime);
        }

        public void init(Cases cases) {
            ImageLoaderUtils.initImageView(picture, cases.getFaceImage());
            name.setText(TextUtils.isEmpty(cases.getNickname()) ? cases.getTelephone() : cases.getNickname());
            caseName.setText(cases.getName());
            caseMoney.setVisibility(cases.getPrincipal() == 0 ? View.GONE : View.VISIBLE);
            caseMoney.setText("本金：￥" + cases.getPrincipal());
            caseReward.setText("赏金：￥" + cases.getExtra());
            datetime.setText(cases.getCreateTime());
            LatLng current = CampusApplication.getInstance().getCurrent();
            distance.setText(current == null ? "" : String.format("%.2f km",
                    DistanceUtils.getDistance(new LatLng(cases.getLatitude(), cases.getLongitude()), current) / 1000));
            updateCategory(category, cases);
        }

        private void updateCategory(ImageView imageView, Cases cases) {
            int resource = R.mipmap.other_flag;
            int categoryType = Integer.parseInt(cases.getType());
            if (categoryType == CaseType.BUY.ordinal())
                resource = R.mipmap.replace_buy;
            else if (categoryType == CaseType.WORK.ordinal()) {
                resource = R.mipmap.work_flag;
            } else if (categoryType == CaseType.CONSULT.ordinal()) {
                resource = R.mipmap.consult_flag;
            } else if (categoryType == CaseType.USED.ordinal()) {
                resource = R.mipmap.used_flag;
            } else if (categoryType == CaseType.ACTIVITY.ordinal()) {
                resource = R.mipmap.activity_flag;
            }
            imageView.setImageResource(resource);
        }
    }
}
