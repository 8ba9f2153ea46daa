/*
 * Reads a serialized Cases object from the "case_extra" extra and, when it is present, registers
 * this activity as the bid button's click listener. If the extra is absent or null, setup stops
 * after the layout is set. The header title comes from a string resource applied in onStart.
 */
package net.velnelin.activity.cases;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import net.velnelin.R;
import net.velnelin.activity.home.ImageHeadActivity;
import net.velnelin.entity.Cases;

/**
 * 任务确认的详情
 */
public class CaseConfirmDetailActivity extends ImageHeadActivity implements BindTipsDialog.OnConfirmListener {
    private Cases cases;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.case_detail_layout);

        if(getIntent() != null && getIntent().hasExtra("case_extra")){
            // The extra must hold a serialized Cases object. Any other serializable type makes
            // this cast throw.
            cases = (Cases)getIntent().getSerializableExtra("case_extra");
        }
        // Returning here leaves the bid button without a listener, so the screen only shows the
        // layout.
        if(cases == null){
            return;
        }

        findViewById(R.id.bid).setOnClickListener(this);
    }
    @Override
    protected void onStart() {
        super.onStart();
        initViewStyle(R.string.confirm_case_title);
    }
    @Override
    protected void perform(View v) {
        switch (v.getId()){
            case R.id.bid:
                break;
        }
    }
    @Override
    public void onConfirm() {
    }
}
