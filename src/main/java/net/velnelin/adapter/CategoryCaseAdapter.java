/*
 * Lists open cases of one category, or of all categories, filtered by a keyword, through the paged
 * Retrofit base adapter. query stores the keyword and reloads from the first page. requestData
 * builds the categoryCases call from the login user, the type and the keyword, then enqueues it.
 * Each row shows the poster, the amounts, the time, the distance from the current position and a
 * category icon. Tapping a row opens the case detail screen with the case's id.
 */
package net.velnelin.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.amap.api.maps2d.model.LatLng;
import com.handmark.pulltorefresh.library.PullToRefreshAdapterViewBase;

import net.velnelin.CampusApplication;
import net.velnelin.ImageLoaderUtils;
import net.velnelin.R;
import net.velnelin.activity.cases.CaseDetailActivity;
import net.velnelin.entity.CaseType;
import net.velnelin.entity.Cases;
import net.velnelin.entity.Fields;
import net.velnelin.entity.FlowType;
import net.velnelin.network.BaseSequenceType;
import net.velnelin.network.NetworkRequest;
import net.velnelin.tools.DistanceUtils;
import net.velnelin.view.RoundImageView;

import retrofit2.Call;

public class CategoryCaseAdapter extends BaseListViewAdapter<Cases> {
    /**
     * -1 means no category filter. Any other value is sent as the category.
     */
    private int type;
    /**
     * Empty by default, so loads made before any query send an empty keyword.
     */
    private String keyword = "";

    public CategoryCaseAdapter(PullToRefreshAdapterViewBase view, Context context, int type) {
        super(view, context);
        this.type = type;

    }

    /**
     * refreshUp requests the default page, which clears entities before the results are added. A
     * new search therefore never mixes with the old rows.
     */
    public void query(String keyword) {
        this.keyword = keyword;
        super.refreshUp();
    }

    @Override
    public View createView(int position, Cases entity, View view, ViewGroup parent) {
        ViewHolder holder;
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.my_biding_case_item, null);
            holder = new ViewHolder(view);
            view.setTag(holder);
        } else
            holder = (ViewHolder) view.getTag();
        holder.init(entity);
        return view;
    }

    @Override
    protected Call<BaseSequenceType<Cases>> requestData(int page, retrofit2.Callback<BaseSequenceType<Cases>> callback) {
        // Stays -1 when nobody is logged in, and -1 is then sent in place of a user id.
        int studentId = -1;
        if (CampusApplication.getInstance().checkLogin())
            studentId = CampusApplication.getInstance().getLoginUser().getId();
        Call<BaseSequenceType<Cases>> call;
        // The overload without a type argument serves the all-categories case.
        if (type == -1)
            call = NetworkRequest.getInstance().categoryCases(page, Fields.PAGE_SIZE, studentId, keyword, FlowType.ING.type);
        else
            call = NetworkRequest.getInstance().categoryCases(page, Fields.PAGE_SIZE, studentId, type, keyword, FlowType.ING.type);
        call.enqueue(callback);
        return call;
    }

    private class ViewHolder implements View.OnClickListener {
        private RoundImageView picture;
        private TextView name, caseName, caseMoney, caseReward, datetime, distance;
        private ImageView category;
        private View view;
        private Cases cases;

        public ViewHolder(View view) {
            this.view = view;
            picture = (RoundImageView) view.findViewById(R.id.picture);
            name = (TextView) view.findViewById(R.id.name);
            caseName = (TextView) view.findViewById(R.id.case_name);
            caseMoney = (TextView) view.findViewById(R.id.case_money);
            caseReward = (TextView) view.findViewById(R.id.case_reward);
            category = (ImageView) view.findViewById(R.id.category);
            distance = (TextView) view.findViewById(R.id.distance);
            datetime = (TextView) view.findViewById(R.id.datetime);
            view.setOnClickListener(this);
        }

        public void init(Cases cases) {
            this.cases = cases;
            ImageLoaderUtils.initImageView(picture, cases.getFaceImage());
            // TextUtils.isEmpty is true for null as well as for an empty string, so a missing
            // nickname falls back to the telephone number.
            name.setText(TextUtils.isEmpty(cases.getNickname()) ? cases.getTelephone() : cases.getNickname());
            caseName.setText(cases.getName());
            // A zero principal hides this view, but its text is still set, so a recycled row
            // always carries current values.
            caseMoney.setVisibility(cases.getPrincipal() == 0 ? View.GONE : View.VISIBLE);
            caseMoney.setText("本金：￥" + cases.getPrincipal());
            caseReward.setText("赏金：￥" + cases.getExtra());
            datetime.setText(cases.getCreateTime());
            // The distance is divided by 1000 and shown to two decimals with a km suffix, so a
            // value of 1534.0 becomes "1.53 km".
            distance.setText(String.format("%.2f km", DistanceUtils.getDistance(new LatLng(cases.getLatitude(), cases.getLongitude()),
                    CampusApplication.getInstance().getCurrent()) / 1000));
            updateCategory(category, cases);

        }

        private void updateCategory(ImageView imageView, Cases cases) {
            int resource = R.mipmap.other_flag;
            // The type string must parse as an int, or parseInt throws NumberFormatException. A
            // number that matches no listed CaseType ordinal keeps other_flag.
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

        @Override
        public void onClick(View view) {
            Intent intent = new Intent(view.getContext(), CaseDetailActivity.class);
            // Only the case id is passed, under "case_extra".
            intent.putExtra("case_extra", cases.getId());
            view.getContext().startActivity(intent);
        }
    }
}
