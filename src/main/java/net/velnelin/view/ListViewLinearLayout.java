/*
 * Mirrors an adapter's rows as child views of a LinearLayout. setAdapter registers a data observer
 * and fills the layout once. Every onChanged then rebuilds all the children, each wired to report
 * its position to the click listener.
 */
package net.velnelin.view;

import android.database.DataSetObserver;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

/**
 * Fills a LinearLayout with the rows of an adapter (e.g. inside a ScrollView, where a ListView
 * does not fit) and rebuilds them when the adapter's data change.
 */
public class ListViewLinearLayout {
    private LinearLayout layout;
    private BaseAdapter adapter;
    private OnItemClickListener onItemClickListener;

    public ListViewLinearLayout(LinearLayout layout) {
        this.layout = layout;
    }

    public void setAdapter(BaseAdapter adapter) {
        this.adapter = adapter;
        adapter.registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                fill();
            }
        });
        fill();
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    private void fill() {
        layout.removeAllViews();
        for (int i = 0; i < adapter.getCount(); i++) {
            final int position = i;
            // No recycled view is passed in, so each fill builds every row anew.
            View view = adapter.getView(i, null, layout);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener is read at click time, so it may be set before or after
                    // setAdapter.
                    if (onItemClickListener != null)
                        onItemClickListener.onItemClick(position, v);
                }
            });
            layout.addView(view);
        }
    }
}
