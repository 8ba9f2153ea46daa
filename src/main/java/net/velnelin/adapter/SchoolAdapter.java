/*
 * Lists the schools of one province and one city, page by page, in the same row layout used for
 * cities. Tapping a school ends the hosting activity with RESULT_OK and the chosen School in a
 * "school" extra, so the screen works as a picker. The province and city given to the constructor
 * are read on every page request, so neither may be null. The context must be the hosting
 * Activity, because the click handler casts it.
 */
package net.velnelin.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshAdapterViewBase;

import net.velnelin.R;
import net.velnelin.entity.City;
import net.velnelin.entity.Fields;
import net.velnelin.entity.School;
import net.velnelin.network.BaseSequenceType;
import net.velnelin.network.NetworkRequest;

import retrofit2.Call;
import retrofit2.Callback;

public class SchoolAdapter  extends BaseListViewAdapter<School>
{
    /**
     * Filters for every school request; only their ids are sent.
     */
    private City province,city;
    public SchoolAdapter(PullToRefreshAdapterViewBase pullToRefreshAdapterViewBase, Context context,City province,City city)
    {
        super(pullToRefreshAdapterViewBase, context);
        this.province = province;
        this.city = city;
    }

    @Override
    public View createView(int position, School entity, View convertView, ViewGroup parent)
    {
        // Reuses the ViewHolder kept in a recycled row's tag and inflates a new row only when
        // there is none to reuse.
        ViewHolder holder = null;
        if(convertView == null)
        {
            convertView = LayoutInflater.from(context).inflate(R.layout.select_city_item_layout,null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        }else
        {
            holder = (ViewHolder)convertView.getTag();
        }
        holder.init(entity);
        return convertView;
    }

    @Override
    protected Call<BaseSequenceType<School>> requestData(int page, Callback<BaseSequenceType<School>> callback)
    {
        // The province id and city id narrow the list, and the page number and shared page size
        // select one slice of it.
        Call<BaseSequenceType<School>> call = NetworkRequest.getInstance().schools(province.getId(),city.getId(), page, Fields.PAGE_SIZE);
        call.enqueue(callback);
        return call;
    }

    private class ViewHolder implements View.OnClickListener
    {
        private View view;
        private TextView name;
        private School entity;
        public ViewHolder(View view)
        {
            this.view = view;
            name = (TextView)view.findViewById(R.id.name);
            // The item layout is shared with the city list, and GONE hides its "more" view and
            // also removes the space it takes in this row.
            view.findViewById(R.id.more).setVisibility(View.GONE);
            view.setOnClickListener(this);
        }

        public void init(School entity)
        {
            this.entity = entity;
            name.setText(entity.getName());
        }

        @Override
        public void onClick(View v)
        {
            // The cast fails unless the adapter was built with an Activity as its context.
            Activity activity = (Activity)context;
            Intent intent = new Intent();
            Bundle bundle = new Bundle();
            // putSerializable needs School to be Serializable, so the caller reads the extra back
            // as a Serializable under the key "school".
            bundle.putSerializable("school",entity);
            intent.putExtras(bundle);
            // The result is set before finish so that it is delivered to the screen that started
            // this one.
            activity.setResult(Activity.RESULT_OK,intent);
            activity.finish();
        }
    }
}
