/*
 * Shows the protocol text layout under the shared header and sets the title in onStart, once the
 * base class has found the header views.
 */
package net.velnelin.activity.home;

import android.os.Bundle;

import net.velnelin.R;

public class LookProtocalActivity extends ImageHeadActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_look_protocal_layout);
    }

    @Override
    protected void onStart() {
        super.onStart();
        initViewStyle(R.string.label_protocal_text);
    }
}
