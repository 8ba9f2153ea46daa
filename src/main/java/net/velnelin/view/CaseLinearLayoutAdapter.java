/*
 * Keeps the open cases fetched from the server in a growing list and serves them as a BaseAdapter.
 * requestUp reloads page 1, and requestDown asks for the page after the last one loaded. Each
 * successful reply replaces or extends the list and notifies observers, while every outcome ends
 * the pull-to-refresh animation. Row views come from a CategoryCaseAdapter instead of being built
 * here.
 */
package net.velnelin.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.handmark.pulltorefresh.library.PullToRefreshScrollView;

import java.util.ArrayList;
import java.util.List;

import net.velnelin.adapter.CategoryCaseAdapter;
import net.velnelin.entity.Cases;
import net.velnelin.entity.Fields;
import net.velnelin.entity.FlowType;
import net.velnelin.network.BaseSequenceType;
import net.velnelin.network.NetworkRequest;
import net.velnelin.network.ProgressRequestCallback;

import retrofit2.Call;
import retrofit2.Response;

/**
 * The open (ING) cases of the home list, page by page; the rows go into a ListViewLinearLayout,
 * which handles the clicks.
 */
public class CaseLinearLayoutAdapter extends BaseAdapter {
    private Context context;
    private PullToRefreshScrollView scroll;
    private List<Cases> entities = new ArrayList<>();
    // Builds the rows as the category list does; it fetches nothing itself.
    private CategoryCaseAdapter rows;
    /**
     * The last page that loaded successfully; it stays 0 until the first success, so requestDown
     * on an empty list asks for page 1.
     */
    private int page;

    public CaseLinearLayoutAdapter(Context context, PullToRefreshScrollView scroll) {
        this.context = context;
        this.scroll = scroll;
        rows = new CategoryCaseAdapter(null, context, -1);
    }

    public void requestUp() {
        request(1);
    }

    /**
     * If the page size were 10, 20 rows would request page + 1 while 15 rows would stop. A failed
     * page leaves page and the rows unchanged, so the next pull retries it.
     */
    public void requestDown() {
        // A partial last page means there is no more data.
        if (entities.size() % Fields.PAGE_SIZE == 0)
            request(page + 1);
        else
            scroll.onRefreshComplete();
    }

    private void request(final int requestPage) {
        Call<BaseSequenceType<Cases>> call = NetworkRequest.getInstance().cases(requestPage, Fields.PAGE_SIZE, FlowType.ING.type);
        call.enqueue(new ProgressRequestCallback<BaseSequenceType<Cases>>(context, "获取中...") {
            @Override
            public void onResponseCallback(Call<BaseSequenceType<Cases>> call, Response<BaseSequenceType<Cases>> response) {
                scroll.onRefreshComplete();
                // An answer with state false or no list changes nothing, and the rows shown before
                // remain.
                if (response == null || response.body() == null || !response.body().state || response.body().getSize() < 0)
                    return;
                // Cleared only after a successful reply, so a failed refresh keeps the old rows
                // instead of blanking the list.
                if (requestPage == 1)
                    entities.clear();
                page = requestPage;
                entities.addAll(response.body().getList());
                notifyDataSetChanged();
            }

            @Override
            public void onFailureCallback(Call<BaseSequenceType<Cases>> call, Throwable t) {
                scroll.onRefreshComplete();
            }
        });
    }

    @Override
    public int getCount() {
        return entities.size();
    }

    @Override
    public Cases getItem(int position) {
        return entities.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Positions double as ids, so ids are not stable across reloads.
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        return rows.createView(position, getItem(position), view, parent);
    }
}
