/*
 * Lists cities fetched page by page, one name per row. Tapping a row starts SelectCityActivity
 * with the tapped City as its "parent" extra and waits for a result under request code 110. The
 * base adapter drives requestData for each page and createView for each row. The context given to
 * the constructor must be an Activity, because the click handler casts it.
 */
package net.velnelin.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshAdapterViewBase;

import net.velnelin.R;
import net.velnelin.activity.register.SelectCityActivity;
import net.velnelin.entity.City;
import net.velnelin.entity.Fields;
import net.velnelin.network.BaseSequenceType;
import net.velnelin.network.NetworkRequest;

import retrofit2.Call;
import retrofit2.Callback;

public class ProvinceAdapter extends BaseListViewAdapter<City>
{
    public ProvinceAdapter(PullToRefreshAdapterViewBase pullToRefreshAdapterViewBase, Context context)
    {
        super(pullToRefreshAdapterViewBase, context);
    }

    @Override
    public View createView(int position, City entity, View convertView, ViewGroup parent)
    {
        // A recycled row reuses the ViewHolder stored in its tag, so the name view is looked up
        // only when the row is first inflated.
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
    protected Call<BaseSequenceType<City>> requestData(int page, Callback<BaseSequenceType<City>> callback)
    {
        // Each page is requested with the shared page size; the call starts at once and is
        // returned so the base adapter keeps hold of it.
        Call<BaseSequenceType<City>> call = NetworkRequest.getInstance().cities(page, Fields.PAGE_SIZE);
        call.enqueue(callback);
        return call;
    }

    private class ViewHolder implements View.OnClickListener
    {
        private View view;
        private TextView name;
        /**
         * City last bound to this row, read when the row is tapped.
         */
        private City entity;
        public ViewHolder(View view)
        {
            this.view = view;
            name = (TextView)view.findViewById(R.id.name);
            view.setOnClickListener(this);
        }

        public void init(City entity)
        {
            this.entity = entity;
            name.setText(entity.getName());
        }

        @Override
        public void onClick(View v)
        {
            // The result of the started screen returns to the hosting activity's onActivityResult
            // under request code 110.
            Intent intent = new Intent(view.getContext(), SelectCityActivity.class);
            // The whole City is put in the extra, so for this overload to compile City must be
            // Serializable or Parcelable.
            intent.putExtra("parent",entity);
            ((Activity)context).startActivityForResult(intent,110);
        }
    }
}
