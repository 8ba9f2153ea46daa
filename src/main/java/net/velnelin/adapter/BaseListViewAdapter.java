/*
 * Pages a pull-to-refresh list through Retrofit calls that each subclass builds and enqueues with
 * a ProgressRequestCallback. refreshUp loads page 1, and refreshDown loads the page after the last
 * one merged. After any outcome, or when no further page is expected, handle ends the refresh half
 * a second later. A response with a true state replaces or extends entities and redraws the list.
 */
package net.velnelin.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.handmark.pulltorefresh.library.PullToRefreshAdapterViewBase;

import java.util.ArrayList;
import java.util.List;

import net.velnelin.entity.Fields;
import net.velnelin.network.BaseSequenceType;
import net.velnelin.network.ProgressRequestCallback;

import retrofit2.Call;
import retrofit2.Response;

public abstract class BaseListViewAdapter<T> extends BaseAdapter {

    /**
     * Holds the last merged page. It is 0 until the first load, so the first refreshDown requests
     * page 1 and clears the list.
     */
    private int page;
    private int defaultPage = 1;
    protected Context context;
    private Handler handle = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (base.isRefreshing()) {
                base.onRefreshComplete();
            }
        }
    };
    protected List<T> entities = new ArrayList<>();
    private PullToRefreshAdapterViewBase base;

    public BaseListViewAdapter(PullToRefreshAdapterViewBase view, Context context) {
        this.context = context;
        this.base = view;
    }

    @Override
    public int getCount() {
        return entities.size();
    }

    @Override
    public T getItem(int position) {
        return entities.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        return createView(position, getItem(position), view, parent);
    }

    public abstract View createView(int position, T entity, View view, ViewGroup parent);

    public void refreshUp() {
        request(defaultPage);
    }

    public void refreshDown() {
        request(page + 1);
    }

    private void request(final int requestPage) {
        // Skips the call when entities.size() is not a multiple of PAGE_SIZE, which means the last
        // page came back short. Page 1 always goes through.
        if (entities.size() % Fields.PAGE_SIZE == 0 || requestPage == defaultPage) {
            requestData(requestPage, new ProgressRequestCallback<BaseSequenceType<T>>(context, "获取中...") {
                @Override
                public void onResponseCallback(Call<BaseSequenceType<T>> call, Response<BaseSequenceType<T>> response) {
                    handle.sendEmptyMessageDelayed(0, 500);
                    // A missing response or body, a false state or a negative size drops the
                    // result and leaves the list unchanged.
                    if (response == null || response.body() == null || !response.body().state || response.body().getSize() < 0)
                        return;
                    updateUIAndData(requestPage, response.body().getList());
                }

                @Override
                public void onFailureCallback(Call<BaseSequenceType<T>> call, Throwable t) {
                    handle.sendEmptyMessageDelayed(0, 500);
                }
            });
        } else {
            handle.sendEmptyMessageDelayed(0, 500);
        }
    }

    /**
     * Subclasses must enqueue the call with the given callback themselves, because only that
     * callback updates the list. The returned call is not used here.
     */
    protected abstract Call<BaseSequenceType<T>> requestData(int page, retrofit2.Callback<BaseSequenceType<T>> callback);

    private void updateUIAndData(int requestPage, List<T> list) {
        if (defaultPage == requestPage)
            entities.clear();
        this.page = requestPage;
        entities.addAll(list);
        notifyDataSetChanged();
    }
}
