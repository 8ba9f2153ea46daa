/*
 * Two-tab screen of followed tasks and followed people that shows one tab at a time. Each click
 * makes a new fragment for the chosen tab and colors that tab blue and the other gray. The screen
 * opens on the task tab.
 */
package net.velnelin.activity.my;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TextView;

import net.velnelin.R;
import net.velnelin.activity.home.ImageHeadActivity;

/**
 * 我的关注：关注的任务和关注的人，一次显示一个
 */
public class MyFollowActivity extends ImageHeadActivity {

    private TextView cases;
    private TextView persons;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.two_tab_layout);
        cases = (TextView) findViewById(R.id.tab_one);
        cases.setText("关注的任务");
        cases.setOnClickListener(this);
        persons = (TextView) findViewById(R.id.tab_two);
        persons.setText("关注的人");
        persons.setOnClickListener(this);
        showTab(true);
    }

    @Override
    protected void onStart() {
        super.onStart();
        initViewStyle("我的关注");
    }

    @Override
    protected void perform(View v) {
        // Only a click on the first tab shows tasks; any other click shows people.
        showTab(v.getId() == R.id.tab_one);
    }

    private void showTab(boolean isCase) {
        cases.setTextColor(isCase ? 0xFF3F51B5 : 0xFF666666);
        persons.setTextColor(isCase ? 0xFF666666 : 0xFF3F51B5);
        // A new fragment replaces the old one on every switch, so a tab starts over instead of
        // keeping its earlier state.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.tab_container, isCase ? new MyFollowCaseFragment() : new MyFollowPersonFragment()).commit();
    }
}
