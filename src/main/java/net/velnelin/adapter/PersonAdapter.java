/*
 * Shows a paged ranking of people. Each row has an avatar, a nickname, a money amount, its 1-based
 * place, a sex icon and a medal for the first three places, and tapping a row opens that person's
 * info screen. The base adapter asks requestData for each page number and builds rows through
 * createView. requestData picks one of two ranks requests, depending on whether a user is logged
 * in, and starts it asynchronously. The type given to the constructor is sent to the server and
 * also decides which amount a row shows.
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

import com.handmark.pulltorefresh.library.PullToRefreshAdapterViewBase;

import net.velnelin.CampusApplication;
import net.velnelin.ImageLoaderUtils;
import net.velnelin.R;
import net.velnelin.activity.rank.LookPersonInfoActivity;
import net.velnelin.entity.Fields;
import net.velnelin.entity.RankPerson;
import net.velnelin.entity.User;
import net.velnelin.network.BaseSequenceType;
import net.velnelin.network.NetworkRequest;
import net.velnelin.view.RoundImageView;

import retrofit2.Call;
import retrofit2.Callback;

public class PersonAdapter extends BaseListViewAdapter<RankPerson>
{
    /**
     * Ranking kind passed to every ranks request; the value 2 also makes rows show the received
     * amount instead of the created amount.
     */
    private int type;
    public PersonAdapter(PullToRefreshAdapterViewBase pullToRefreshAdapterViewBase, Context context, int type)
    {
        super(pullToRefreshAdapterViewBase, context);
        this.type = type;
    }

    @Override
    public View createView(int position, RankPerson entity, View convertView, ViewGroup parent)
    {
        ViewHolder holder = null;
        // A recycled row already carries its ViewHolder as its tag, so findViewById runs only once
        // for each inflated view; the tag must have been set by this same method.
        if(convertView == null)
        {
            convertView = LayoutInflater.from(context).inflate(R.layout.person_item_layout,null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        }else
        {
            holder = (ViewHolder)convertView.getTag();
        }
        holder.init(entity,position);
        return convertView;
    }

    @Override
    protected Call<BaseSequenceType<RankPerson>> requestData(int page, Callback<BaseSequenceType<RankPerson>> callback)
    {
        Call<BaseSequenceType<RankPerson>> call = null;
        User user = CampusApplication.getInstance().getLoginUser();
        // Without a logged-in user the request carries no user id; with one, that user's id is
        // sent along with the type, page and page size.
        if(user == null)
        {
            call = NetworkRequest.getInstance().ranks(type,page, Fields.PAGE_SIZE);
        }else
        {
            call = NetworkRequest.getInstance().ranks(type,user.getId(),page, Fields.PAGE_SIZE);
        }
        // The call is started here, and the returned Call is that same started call, so it must
        // not be enqueued again, since Retrofit rejects a second enqueue.
        call.enqueue(callback);
        return call;
    }

    private class ViewHolder implements View.OnClickListener
    {
        private ImageView sex;
        private RoundImageView picture;
        private TextView name;
        private TextView index;
        private TextView reward;
        private ImageView rank;
        /**
         * Entity last bound to this row; onClick reads it, so it changes whenever the row is
         * recycled for another position.
         */
        private RankPerson person;
        private View view;
        public ViewHolder(View v)
        {
            sex = (ImageView)v.findViewById(R.id.sex);
            picture = (RoundImageView)v.findViewById(R.id.picture);
            name  = (TextView)v.findViewById(R.id.name);
            index = (TextView)v.findViewById(R.id.index);
            reward = (TextView)v.findViewById(R.id.reward);
            rank  = (ImageView)v.findViewById(R.id.rank);
            v.setOnClickListener(this);
            view = v;
        }

        public void init(RankPerson person,int position)
        {
            this.person = person;
            ImageLoaderUtils.initImageView(picture, person.getFaceImage());
            name.setText(person.getNickname());
            // With type 2 the row shows getReceiveExtra, and with any other type getCreateExtra,
            // both after a yen sign.
            if(PersonAdapter.this.type == 2)
            {
                reward.setText("￥" + person.getReceiveExtra());
            }else
            {
                reward.setText("￥" + person.getCreateExtra());
            }

            // position is 0-based, so the first row shows "1" and the tenth row shows "10".
            index.setText((position + 1) + "");
            // Only an exact match with "男" gives the male icon; any other value, null included,
            // gives the female icon.
            sex.setImageResource(TextUtils.equals(person.getSex(),"男") ? R.mipmap.male : R.mipmap.female);
            int rank_res = getRankResource(position);
            if(rank_res == -1)
            {
                // INVISIBLE keeps the medal's space, so rows from place four on stay aligned with
                // the top three.
                rank.setVisibility(View.INVISIBLE);
            }else
            {
                rank.setVisibility(View.VISIBLE);
                rank.setImageResource(rank_res);
            }
        }

        /**
         * Positions 0, 1 and 2 map to the three medal images, and any other position returns -1,
         * which init reads as no medal; for example, position 3 returns -1.
         */
        private int getRankResource(int position)
        {
            if(position == 0)
                return R.mipmap.rank_one;
            if(position == 1)
                return R.mipmap.rank_two;
            if(position == 2)
                return R.mipmap.rank_three;
            return -1;
        }

        @Override
        public void onClick(View v)
        {
            Intent intent = new Intent(PersonAdapter.this.context,LookPersonInfoActivity.class);
            // The person is identified to the info screen by the "userId" extra.
            intent.putExtra("userId",person.getId());
            context.startActivity(intent);
        }
    }
}
