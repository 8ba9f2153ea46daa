/*
 * Lists specialties and returns the tapped one to the previous screen. The tapped Specialty is put
 * in a "specialty" extra and the hosting activity then finishes with RESULT_OK. Each request asks
 * for up to 1000 items. The context must be an Activity, because the click handler casts it.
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
import net.velnelin.entity.Specialty;
import net.velnelin.network.BaseSequenceType;
import net.velnelin.network.NetworkRequest;

import retrofit2.Call;
import retrofit2.Callback;

public class SpecialtyAdapter extends BaseListViewAdapter<Specialty>
{
    public SpecialtyAdapter(PullToRefreshAdapterViewBase pullToRefreshAdapterViewBase, Context context)
    {
        super(pullToRefreshAdapterViewBase, context);
    }

    @Override
    public View createView(int position, Specialty entity, View convertView, ViewGroup parent)
    {
        // A recycled row supplies its ViewHolder through its tag, so only a new row is inflated
        // and looked up.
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
    protected Call<BaseSequenceType<Specialty>> requestData(int page, Callback<BaseSequenceType<Specialty>> callback) {
        // A fixed page size of 1000 is requested instead of the shared page size, so a list of at
        // most 1000 specialties arrives whole in the first page.
        Call<BaseSequenceType<Specialty>> call = NetworkRequest.getInstance().specialties(page,1000);
        call.enqueue(callback);
        return call;
    }

    private class ViewHolder implements View.OnClickListener
    {
        private View view;
        private TextView name;
        /**
         * Specialty last bound to this row, the one returned when the row is tapped.
         */
        private Specialty entity;
        public ViewHolder(View view)
        {
            this.view = view;
            name = (TextView)view.findViewById(R.id.name);
            view.setOnClickListener(this);
        }

        public void init(Specialty entity)
        {
            this.entity = entity;
            name.setText(entity.getName());
        }

        @Override
        public void onClick(View v)
        {
            Intent intent = new Intent();
            // Putting the whole Specialty in the extra compiles only if Specialty is Serializable
            // or Parcelable.
            intent.putExtra("specialty",entity);
            ((Activity)SpecialtyAdapter.this.context).setResult(Activity.RESULT_OK,intent);
            ((Activity)SpecialtyAdapter.this.context).finish();
        }
    }
}
