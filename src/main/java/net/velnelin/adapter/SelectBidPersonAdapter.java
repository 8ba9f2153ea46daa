/*
 * Lists the bidders on one case and lets the user pick exactly one of them with radio buttons;
 * getSelectPerson gives the pick. The selection is stored in each BidPerson's isSelected flag
 * rather than in the buttons, so init can restore it on whichever row the person is bound to.
 * Checking a button clears every flag, sets the tapped person's flag, redraws the list and
 * remembers that person. Tapping a row or its avatar opens the bidder's info screen. requestData
 * ignores the page number and fetches all bids of the case in one request.
 */
package net.velnelin.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.RatingBar;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshAdapterViewBase;

import net.velnelin.ImageLoaderUtils;
import net.velnelin.R;
import net.velnelin.activity.rank.LookPersonInfoActivity;
import net.velnelin.entity.BidPerson;
import net.velnelin.network.BaseSequenceType;
import net.velnelin.network.NetworkRequest;
import net.velnelin.view.RoundImageView;

import retrofit2.Call;
import retrofit2.Callback;

public class SelectBidPersonAdapter extends BaseListViewAdapter<BidPerson>
{
    private int caseId;
    /**
     * Person chosen by the last check; null until a button is checked, and clearCheck does not
     * reset it.
     */
    private BidPerson bidPerson;
    public SelectBidPersonAdapter(PullToRefreshAdapterViewBase pullToRefreshAdapterViewBase, Context context,int caseId)
    {
        super(pullToRefreshAdapterViewBase, context);
        this.caseId = caseId;
    }

    public BidPerson getSelectPerson() {
        return bidPerson;
    }
    @Override
    public View createView(int position, BidPerson entity, View convertView, ViewGroup parent)
    {
        ViewHolder holder = null;
        if(convertView == null)
        {
            convertView = LayoutInflater.from(context).inflate(R.layout.select_bid_item_layout,null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        }else
        {
            holder = (ViewHolder)convertView.getTag();
        }
        holder.init(entity);

        return convertView;
    }

    /**
     * Clears the flag on every loaded entity, so after a new check only one person among them is
     * flagged.
     */
    private void clearCheck()
    {
        for(BidPerson person : entities)
        {
            person.isSelected = false;
        }
    }

     private class ViewHolder implements View.OnClickListener,CompoundButton.OnCheckedChangeListener
    {
        private View view;
        private RoundImageView picture;
        private RatingBar  rating;
        private TextView name;
        private RadioButton check;
        private BidPerson person;
        public ViewHolder(View v)
        {
            this.view = v;
            picture = (RoundImageView)v.findViewById(R.id.picture);
            v.setOnClickListener(this);
            name = (TextView)v.findViewById(R.id.name);
            rating = (RatingBar)v.findViewById(R.id.rating);
            check = (RadioButton)v.findViewById(R.id.check);
            // The same listener receives the changes made by init, and not only those made by the
            // user.
            check.setOnCheckedChangeListener(this);
            picture.setOnClickListener(this);
        }
        public void init(BidPerson person)
        {
            this.person = person;
            name.setText(person.getNickname());
            rating.setRating((float)person.getAverage());
            ImageLoaderUtils.initImageView(picture,person.getFaceImage());
            // When a recycled button's state differs from the restored one, this fires
            // onCheckedChanged; restoring true reselects the same person, so the selection stays
            // the same.
            check.setChecked(person.isSelected);
        }

         @Override
         public void onClick(View v)
         {
             Intent intent = new Intent(SelectBidPersonAdapter.this.context, LookPersonInfoActivity.class);
             // The bidder is identified to the info screen by getBidUser, under the "userId"
             // extra.
             intent.putExtra("userId",person.getBidUser());
             SelectBidPersonAdapter.this.context.startActivity(intent);
         }

         @Override
         public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
         {
             // unchecking happens only when a recycled row is rebound
             if(!isChecked)
             {
                 return;
             }
             // All flags are cleared before this person's flag is set, so exactly this person is
             // left selected.
             clearCheck();
             person.isSelected = true;
             // Redrawing rebinds every visible row, and init then unchecks the buttons of people
             // whose flag was just cleared.
             notifyDataSetChanged();
             SelectBidPersonAdapter.this.bidPerson = person;
         }
     }

    @Override
    protected Call<BaseSequenceType<BidPerson>> requestData(int page, Callback<BaseSequenceType<BidPerson>> callback)
    {
        // Only the case id is sent, so every page request returns the same full list of bids.
        Call<BaseSequenceType<BidPerson>> call = NetworkRequest.getInstance().getBids(caseId);
        call.enqueue(callback);
        return call;
    }
}
