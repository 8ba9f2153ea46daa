/*
 * Feeds a pull-to-refresh list from pages that a subclass fetches on a background thread.
 * refreshUp asks for the first page, and refreshDown asks for the page after the last one loaded.
 * request submits the subclass's Runnable to the single-thread executor, and the callback posts
 * the list to progressHandle, so entities and the adapter change on the thread that built the
 * adapter. Each finished fetch and each skipped request also schedules handle to end the refresh a
 * second later.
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
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import net.velnelin.entity.Fields;

public abstract class BaseListView2Adapter<T> extends BaseAdapter {

    /**
     * Holds the last page merged into entities. It starts at 0, so the first refreshDown asks for
     * page 1, which is defaultPage and clears the list just as refreshUp does.
     */
    private int page;
    private int defaultPage = 1;
    protected Context context;
    /**
     * Ends the refresh only if base still shows one, so a late or repeated message does nothing.
     */
    private Handler handle = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (base.isRefreshing()) {
                base.onRefreshComplete();
            }
        }
    };
    private Handler progressHandle = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // msg.what carries the requested page number and msg.obj carries the fetched list,
            // packed that way in request.
            handleThread(msg.what, (List<T>) msg.obj);
        }
    };

    private List<T> entities = new ArrayList<>();
    private PullToRefreshAdapterViewBase base;
    private ExecutorService mExecutor;

    public BaseListView2Adapter(PullToRefreshAdapterViewBase view, Context context) {
        this.context = context;
        this.base = view;
        // A single thread runs fetches one at a time, in the order they were submitted, and ends
        // when it has been idle for a while.
        ThreadPoolExecutor executor = new ThreadPoolExecutor(1, 1, 10, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>());
        executor.allowCoreThreadTimeOut(true);
        mExecutor = executor;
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
        // A further page is fetched only when the loaded count is a whole multiple of PAGE_SIZE.
        // If PAGE_SIZE were 10, 20 items would allow page 3, while 25 items mean the last page
        // came back short and only the refresh is ended. Page 1 and an empty list always pass.
        if (entities.size() % Fields.PAGE_SIZE == 0 || requestPage == defaultPage) {
            Runnable runnable = requestData(requestPage, new OnDataCallback<T>() {
                @Override
                public void onDataBack(List<T> list) {
                    Message msg = Message.obtain();
                    msg.what = requestPage;
                    msg.obj = list;
                    progressHandle.sendMessage(msg);
                }
            });
            mExecutor.submit(runnable);
        } else {
            handle.sendEmptyMessageDelayed(0, 1000);
        }
    }

    /**
     * A null or empty list leaves entities and page unchanged, so the next refreshDown asks for
     * the same page again.
     */
    private void handleThread(int requestPage, List<T> data) {
        handle.sendEmptyMessageDelayed(0, 1000);
        if (data == null || data.size() == 0) return;
        updateUIAndData(requestPage, data);
    }

    protected abstract Runnable requestData(int page, OnDataCallback<T> callback);

    public interface OnDataCallback<T> {
        void onDataBack(List<T> list);
    }

    /**
     * Page 1 replaces the list and any other page is appended. page then records the page just
     * merged.
     */
    private void updateUIAndData(int requestPage, List<T> list) {
        if (defaultPage == requestPage)
            entities.clear();
        this.page = requestPage;
        entities.addAll(list);
        notifyDataSetChanged();
    }
}
