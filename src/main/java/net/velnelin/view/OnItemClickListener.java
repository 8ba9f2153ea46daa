/*
 * Row click callback of ListViewLinearLayout: adapter position and clicked row view.
 */
package net.velnelin.view;

import android.view.View;

public interface OnItemClickListener {
    void onItemClick(int position, View view);
}
