/*
 * Lists the cities of one province, loaded through the Retrofit base adapter's refresh flow.
 * Tapping a city starts the school picker for a result and passes both the province and the chosen
 * city as extras.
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
import net.velnelin.activity.register.SelectSchoolActivity;
import net.velnelin.entity.City;
import net.velnelin.network.BaseSequenceType;
import net.velnelin.network.NetworkRequest;

import retrofit2.Call;

public class CityAdapter extends BaseListViewAdapter<City> {
    private City province;

    /**
     * province must not be null, since requestData reads its id on every load and the click
     * handler passes it on.
     */
    public CityAdapter(PullToRefreshAdapterViewBase view, Context context, City province) {
        super(view, context);
        this.province = province;
    }

    @Override
    public View createView(int position, City entity, View view, ViewGroup parent) {
        ViewHolder holder;
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.select_city_item_layout, null);
            holder = new ViewHolder(view);
            view.setTag(holder);
        } else holder = (ViewHolder) view.getTag();
        holder.init(entity);
        return view;
    }

    @Override
    protected Call<BaseSequenceType<City>> requestData(int page, retrofit2.Callback<BaseSequenceType<City>> callback) {
        // The page argument is not sent, so only the province's id selects the data.
        Call<BaseSequenceType<City>> call = NetworkRequest.getInstance().cities(province.getId());
        // Enqueuing starts the request. The base adapter does not use the returned call.
        call.enqueue(callback);
        return call;
    }

    private class ViewHolder implements View.OnClickListener {
        private TextView name;
        private View view;
        private City entity;

        public ViewHolder(View view) {
            this.view = view;
            name = (TextView) view.findViewById(R.id.name);
            view.setOnClickListener(this);
        }

        /**
         * entity is replaced on every bind, so a tap sends the city that this recycled row
         * currently shows.
         */
        public void init(City entity) {
            this.entity = entity;
            name.setText(entity.getName());
        }

        @Override
        public void onClick(View view) {
            // context must be an Activity, because it is cast to one to start the picker for a
            // result with request code 120. Any other kind of Context makes that cast throw
            // ClassCastException.
            Intent intent = new Intent(this.view.getContext(), SelectSchoolActivity.class);
            intent.putExtra("province", province);
            intent.putExtra("city", entity);
            ((Activity) context).startActivityForResult(intent, 120);
        }
    }
}
