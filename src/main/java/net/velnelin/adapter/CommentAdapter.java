/*
 * Shows the comments left for one student as rows of name, avatar, text and star rating. They are
 * loaded through the Retrofit base adapter's refresh flow, and rows do not respond to taps. Every
 * load issues the same comments call for that student.
 */
package net.velnelin.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RatingBar;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshAdapterViewBase;

import net.velnelin.ImageLoaderUtils;
import net.velnelin.R;
import net.velnelin.entity.Comment;
import net.velnelin.network.BaseSequenceType;
import net.velnelin.network.NetworkRequest;
import net.velnelin.view.RoundImageView;

import retrofit2.Call;

public class CommentAdapter extends BaseListViewAdapter<Comment> {

    /**
     * Selects whose comments are fetched. It is set once in the constructor and never changed.
     */
    private int studentId;

    public CommentAdapter(PullToRefreshAdapterViewBase view, Context context, int studentId) {
        super(view, context);
        this.studentId = studentId;
    }

    @Override
    public View createView(int position, Comment entity, View view, ViewGroup parent) {
        ViewHolder holder;
        // view is null only when the list has no row to recycle. A new row stores its ViewHolder
        // as its tag so later binds can reuse it.
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.comment_item_layout, null);
            holder = new ViewHolder(view);
            view.setTag(holder);
        } else holder = (ViewHolder) view.getTag();
        holder.init(entity);
        return view;
    }

    /**
     * Only studentId is sent and page is not, so the request is identical for every page number.
     */
    @Override
    protected Call<BaseSequenceType<Comment>> requestData(int page, retrofit2.Callback<BaseSequenceType<Comment>> callback) {

        Call<BaseSequenceType<Comment>> call = NetworkRequest.getInstance().comments(studentId);
        call.enqueue(callback);
        return call;
    }

    private class ViewHolder {
        private TextView name, content;
        private RoundImageView picture;
        private View view;
        private RatingBar ratingBar;
        private Comment comment;

        public ViewHolder(View view) {
            this.view = view;
            name = (TextView) view.findViewById(R.id.name);
            picture = (RoundImageView) view.findViewById(R.id.picture);
            content = (TextView) view.findViewById(R.id.content);
            ratingBar = (RatingBar) view.findViewById(R.id.rating);
        }

        public void init(Comment comment) {
            this.comment = comment;
            name.setText(comment.getName());
            content.setText(comment.getContent());
            ImageLoaderUtils.initImageView(picture, comment.getFaceImage());
            // The score is passed to setRating unchanged, so the stars reflect the RatingBar's own
            // scale.
            ratingBar.setRating(comment.getScore());
        }
    }
}
