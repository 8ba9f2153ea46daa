/*
 * Shows a fixed list of bidders as avatar rows and marks the bidder whose bid user equals the
 * receive user. Tapping a row opens that person's profile. The list reference is kept as given, so
 * changes the caller makes appear after notifyDataSetChanged. A null list becomes an empty one.
 */
package net.velnelin.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

import net.velnelin.ImageLoaderUtils;
import net.velnelin.R;
import net.velnelin.activity.rank.LookPersonInfoActivity;
import net.velnelin.entity.BidPerson;
import net.velnelin.view.RoundImageView;

public class BidPersonAdapter extends BaseAdapter {
    private Context context;
    private List<BidPerson> personList;

    public BidPersonAdapter(Context context, List<BidPerson> personList) {
        this.personList = personList == null ? new ArrayList<BidPerson>() : personList;
        this.context = context;
    }

    @Override
    public int getCount() {
        return personList.size();
    }

    @Override
    public BidPerson getItem(int position) {
        return personList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Recycled rows keep their ViewHolder in the tag. The lookups and the click listener are
        // therefore set up once per inflated row.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.bid_person_item, null, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else
            holder = (ViewHolder) convertView.getTag();
        holder.init(getItem(position));
        return convertView;
    }

    private class ViewHolder implements View.OnClickListener {

        private RoundImageView picture;
        private ImageView flag;
        private View view;
        private BidPerson person;

        public ViewHolder(View view) {
            this.view = view;
            flag = (ImageView) view.findViewById(R.id.flag);
            picture = (RoundImageView) view.findViewById(R.id.picture);
            view.setOnClickListener(this);
        }

        /**
         * person is replaced on every bind, so the listener set in the constructor always opens
         * the bidder the row currently shows.
         */
        public void init(BidPerson person) {
            this.person = person;
            ImageLoaderUtils.initImageView(picture, person.getFaceImage());
            // INVISIBLE rather than GONE keeps the flag's space, so the row layout does not shift
            // between marked and unmarked bidders.
            if (person.getBidUser() == person.getReceiveUser())
                flag.setVisibility(View.VISIBLE);
            else
                flag.setVisibility(View.INVISIBLE);
        }

        @Override
        public void onClick(View view) {
            Intent intent = new Intent(context, LookPersonInfoActivity.class);
            // The bidder's id goes in the "userId" extra. The receive user is not passed.
            intent.putExtra("userId", person.getBidUser());
            context.startActivity(intent);
        }
    }
}
