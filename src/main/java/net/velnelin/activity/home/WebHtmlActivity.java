/*
 * Asks the server for an HTML document selected by the "other_type" number and shows it in a
 * WebView. The request starts in onCreate under a progress callback. The page is rendered only
 * when the reply has a body with state true; in every other case a toast is shown instead.
 */
package net.velnelin.activity.home;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.webkit.WebView;
import android.widget.Toast;

import net.velnelin.R;
import net.velnelin.network.BaseObjectType;
import net.velnelin.network.NetworkRequest;
import net.velnelin.network.ProgressRequestCallback;

import retrofit2.Call;
import retrofit2.Response;

/**
 * 显示服务器按 "other_type" 返回的文档（协议、帮助、免责申明），标题为 "web_title"
 */
public class WebHtmlActivity extends ImageHeadActivity {

    private WebView web;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_layout);
        web = (WebView) findViewById(R.id.web);

        // When "other_type" is missing, 0 is sent to the server as the type.
        Call<BaseObjectType<String>> call = NetworkRequest.getInstance().other(getIntent().getIntExtra("other_type", 0));
        call.enqueue(new ProgressRequestCallback<BaseObjectType<String>>(this) {
            @Override
            public void onResponseCallback(Call<BaseObjectType<String>> call, Response<BaseObjectType<String>> response) {
                // A missing body or a false state shows the load-failure toast; a request that
                // fails outright shows the server-error tip instead.
                if (response.body() == null || !response.body().state) {
                    Toast.makeText(WebHtmlActivity.this, "加载失败", Toast.LENGTH_SHORT).show();
                    return;
                }
                // The HTML string is rendered as UTF-8 with a null base URL, so relative links or
                // image paths inside it have no base address to resolve against.
                web.loadDataWithBaseURL(null, response.body().getObject(), "text/html", "utf-8", null);
            }

            @Override
            public void onFailureCallback(Call<BaseObjectType<String>> call, Throwable t) {
                Toast.makeText(WebHtmlActivity.this, R.string.tips_request_server_error, Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        initViewStyle(getIntent().getStringExtra("web_title"));
    }
}
