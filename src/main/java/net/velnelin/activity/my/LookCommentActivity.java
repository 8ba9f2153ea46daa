/*
 * Lists comments for the student id passed in the intent. When a task id is also passed, the user
 * can post one rated comment on that task. Without a studentId extra nothing is set up: no
 * adapter, no refresh listener and no send handler. The list is a pull-to-refresh view driven by
 * CommentAdapter. A successful post hides the comment pane and reloads from the top with
 * refreshUp.
 */
package net.velnelin.activity.my;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import net.velnelin.R;
import net.velnelin.activity.home.ImageHeadActivity;
import net.velnelin.adapter.CommentAdapter;
import net.velnelin.network.BaseHeader;
import net.velnelin.network.NetworkRequest;
import net.velnelin.network.ProgressRequestCallback;
import net.velnelin.tools.ViewUtils;

import retrofit2.Call;
import retrofit2.Response;

public class LookCommentActivity extends ImageHeadActivity {

    private PullToRefreshListView list;
    private CommentAdapter adapter;
    /**
     * -1 marks an extra that was not supplied. Both ids start at it and onCreate tests against it.
     */
    private int taskId = -1;
    private int studentId = -1;
    private EditText content;
    private RatingBar rating;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.look_comment_layout);

        list = (PullToRefreshListView) findViewById(R.id.list);
        // hasExtra is checked first, but when the extra is missing getIntExtra's default of -1
        // gives the same value.
        if (getIntent() != null && getIntent().hasExtra("studentId")) {
            studentId = getIntent().getIntExtra("studentId", -1);
        }
        if (getIntent() != null && getIntent().hasExtra("taskId")) {
            taskId = getIntent().getIntExtra("taskId", -1);
        }

        // Everything below depends on a student id having arrived: the adapter, the refresh
        // listeners, the content and rating fields, and the send listener.
        if (studentId != -1) {
            adapter = new CommentAdapter(list, this,studentId);
            list.setAdapter(adapter);
            list.setMode(PullToRefreshBase.Mode.BOTH);
            ViewUtils.initRefreshListView(this, list);

            list.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
                @Override
                public void onPullDownToRefresh(PullToRefreshBase<ListView> listViewPullToRefreshBase) {
                    adapter.refreshUp();
                }

                @Override
                public void onPullUpToRefresh(PullToRefreshBase<ListView> listViewPullToRefreshBase) {
                    adapter.refreshDown();
                }
            });

            adapter.refreshUp();

            // Without a task id there is nothing to comment on, so the pane is hidden. The send
            // listener is still attached below.
            if (taskId == -1) {

                findViewById(R.id.comment_pane).setVisibility(View.GONE);
            }

            content = (EditText) findViewById(R.id.content);
            rating = (RatingBar) findViewById(R.id.rating);

            findViewById(R.id.send).setOnClickListener(this);
        }
    }

    @Override
    protected void perform(View v) {
        super.perform(v);
        switch (v.getId()) {
            case R.id.send:

                sendComment();
                break;

        }
    }

    /**
     * Called only from the send button, which is wired only when a student id was given, so
     * content and rating have been looked up by then.
     */
    private void sendComment() {
        String str_content = content.getText().toString();
        if (TextUtils.isEmpty(str_content)) {
            Toast.makeText(this, "请输入评论内容", Toast.LENGTH_SHORT).show();
            return;
        }

        // The float rating is truncated toward zero: 2.5 stars sends 2, and 0.5 stars becomes 0
        // and is refused.
        int count = (int) rating.getRating();
        if (count == 0) {
            Toast.makeText(this, "请至少评一星", Toast.LENGTH_SHORT).show();
            return;
        }

        // The comment is posted against taskId only, with the truncated star count and the
        // untrimmed text.
        Call<BaseHeader> call = NetworkRequest.getInstance().publishComment(taskId, count, str_content);
        call.enqueue(new ProgressRequestCallback<BaseHeader>(this, "处理中...") {
            @Override
            public void onResponseCallback(Call<BaseHeader> call, Response<BaseHeader> response) {
                // Every outcome other than a body with state true gets the same single toast,
                // including a missing body.
                if (response != null && response.body() != null && response.body().state) {
                    Toast.makeText(LookCommentActivity.this, "评论成功", Toast.LENGTH_SHORT).show();
                    // Hiding the pane takes the input off the screen, and refreshUp reloads the
                    // list from the top so the new comment can show.
                    findViewById(R.id.comment_pane).setVisibility(View.GONE);
                    adapter.refreshUp();
                } else {
                    Toast.makeText(LookCommentActivity.this, "已评价", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailureCallback(Call<BaseHeader> call, Throwable t) {

            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();

        initViewStyle(R.string.look_comment_title);
    }
}
