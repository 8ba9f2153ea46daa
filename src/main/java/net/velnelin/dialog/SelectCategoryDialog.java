/*
 * List dialog of the task category names kept in PublishCaseActivity. Tapping a row passes the
 * name and its index to the listener, then closes the dialog.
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
import net.velnelin.activity.home.PublishCaseActivity;

/**
 * 选择任务分类
 */
public class SelectCategoryDialog extends Dialog implements AdapterView.OnItemClickListener {

    private OnConfirmClickListener listener;

    public SelectCategoryDialog(Context context) {
        super(context, R.style.dialog);
        setContentView(R.layout.dialog_list_layout);
        ((TextView) findViewById(R.id.title)).setText("选择分类");
        ListView list = (ListView) findViewById(R.id.list);
        // The rows come straight from the shared categoryNames array, so row position i shows
        // categoryNames[i].
        list.setAdapter(new ArrayAdapter<>(context, android.R.layout.simple_list_item_1, PublishCaseActivity.categoryNames));
        list.setOnItemClickListener(this);
    }

    public void setOnConfirmListener(OnConfirmClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (listener != null) {
            // Both the name and the index are reported; for example, tapping the third row reports
            // categoryNames[2] with position 2.
            listener.confirm(PublishCaseActivity.categoryNames[position], position);
        }
        // The dialog closes after any tap, whether or not a listener is set.
        dismiss();
    }

    public interface OnConfirmClickListener {
        void confirm(String entity, int position);
    }
}
