/*
 * Opens the page at the "web_url" extra in a WebView with JavaScript enabled and takes the screen
 * title from the intent.
 */
package net.velnelin.activity.home;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import net.velnelin.R;

/**
 * 打开 "web_url" 指向的网页，标题为 "web_title"
 */
public class WebActivity extends ImageHeadActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_layout);
        WebView web = (WebView) findViewById(R.id.web);
        web.getSettings().setJavaScriptEnabled(true);
        // 页内链接留在本页打开
        web.setWebViewClient(new WebViewClient());
        web.loadUrl(getIntent().getStringExtra("web_url"));
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The title is set in onStart, so it is applied again each time the screen becomes
        // visible.
        initViewStyle(getIntent().getStringExtra("web_title"));
    }
}
