// Stand-in for the touch image viewer library's screen: shows the image of the "url" extra, fitted to
// the screen, through the universal image loader.
package com.ortiz.touch;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

public class SingleTouchImageViewActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ImageView image = new ImageView(this);
        image.setScaleType(ImageView.ScaleType.FIT_CENTER);
        image.setBackgroundColor(Color.BLACK);
        setContentView(image);
        ImageLoader.getInstance().displayImage(getIntent().getStringExtra("url"), image);
    }
}
