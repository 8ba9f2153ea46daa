/*
 * Shows a swipeable series of full-screen guide images and opens StructureActivity from the last
 * one. onCreate inflates one page per entry in res through getItem, in array order, and hands the
 * list of views to GuideAdapter, which backs the ViewPager. Every page's launch button starts
 * hidden, and only the last page's button is shown and wired to open the next screen.
 */
package net.velnelin.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.viewpagerindicator.CirclePageIndicator;

import java.util.ArrayList;
import java.util.List;

import net.velnelin.R;
import net.velnelin.activity.home.StructureActivity;
import net.velnelin.adapter.GuideAdapter;

/**
 * 引导页
 */
public class GuideActivity extends Activity {
    private ViewPager mPager;
    private GuideAdapter guideAdapter;
    private CirclePageIndicator indicator;

    /**
     * Array order is page order, and the final entry is the page that carries the launch button.
     */
    private int res[] = new int[]{
            R.mipmap.guide01,
            R.mipmap.guide02,
            R.mipmap.guide03,
            R.mipmap.guide04
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.guide_layout);
        mPager = (ViewPager )findViewById(R.id.pager);
        List<View> views = new ArrayList<View>();
        for(int i = 0 ; i < res.length ; i++){
            views.add(getItem(i, res[i]));
        }
        guideAdapter = new GuideAdapter(this, views);
        mPager.setAdapter(guideAdapter);
    }

    /**
     * Builds one page for an image resource. The button is chosen by comparing position with
     * res.length-1, so adding an image to res moves the button to the new last page without other
     * changes.
     */
    public View getItem(int position , int img){
        View view = LayoutInflater.from(this).inflate(R.layout.guide_fragment, null, false);
        ImageView image = (ImageView)view.findViewById(R.id.image);
        Button launch = (Button)view.findViewById(R.id.launch);
        image.setImageResource(img);
        // INVISIBLE rather than GONE keeps the button's space, so the image sits at the same
        // position on every page.
        launch.setVisibility(View.INVISIBLE);
        if(position == res.length-1){
            launch.setVisibility(View.VISIBLE);
            launch.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(GuideActivity.this,StructureActivity.class);
                    startActivity(intent);
                }
            });
        }
        return  view;
    }
}
