/*
 * List dialog of four fixed education levels. Tapping a row passes that level's text to the
 * listener, then closes the dialog.
 */
package net.velnelin.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import net.velnelin.R;

/**
 * 选择学历
 */
public class SelectLevelDialog extends Dialog implements AdapterView.OnItemClickListener {

    /**
     * Array order is the row order, and the chosen text is what gets reported, not an index.
     */
    private static final String[] levels = {"专科", "本科", "硕士", "博士"};
    private OnConfirmClickListener listener;

    public SelectLevelDialog(Context context) {
        super(context, R.style.dialog);
        setContentView(R.layout.dialog_list_layout);
        ((TextView) findViewById(R.id.title)).setText("选择学历");
        ListView list = (ListView) findViewById(R.id.list);
        list.setAdapter(new ArrayAdapter<>(context, android.R.layout.simple_list_item_1, levels));
        list.setOnItemClickListener(this);
    }

    public void setOnConfirmListener(OnConfirmClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (listener != null) {
            // For example, tapping the second row (position 1) reports "本科".
            listener.confirm(levels[position]);
        }
        // The dialog closes after any tap, whether or not a listener is set.
        dismiss();
    }

    public interface OnConfirmClickListener {
        void confirm(String entity);
    }
}
