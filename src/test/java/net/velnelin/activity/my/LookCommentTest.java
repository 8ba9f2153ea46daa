/*
 * Checks the comment screen opened for a student and a case. Empty text and zero stars are refused
 * with toasts. A valid comment is listed, stored with its score, and hides the form, and a second
 * comment on the same case is refused. Opening student 2 with task -1 shows a seeded comment and
 * no form.
 */
package net.velnelin.activity.my;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.RatingBar;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import net.velnelin.CaseJobs;
import net.velnelin.R;
import net.velnelin.entity.Comment;
import net.velnelin.network.Interfaces;
import net.velnelin.network.NetworkRequest;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static org.junit.Assert.assertEquals;

public class LookCommentTest extends CaseJobs {

    /**
     * Passes the studentId and taskId extras and settles so that the first load has run before the
     * caller asserts.
     */
    private static LookCommentActivity open(int student, int task) throws Exception {
        LookCommentActivity a = Robolectric.buildActivity(LookCommentActivity.class,
                new Intent().putExtra("studentId", student).putExtra("taskId", task)).setup().get();
        settle();
        return a;
    }

    /**
     * Fills the fields inside comment_pane and then presses send, which is looked up on the whole
     * activity.
     */
    private static void send(LookCommentActivity a, String text, int stars) {
        View form = a.findViewById(R.id.comment_pane);
        ((EditText) form.findViewById(R.id.content)).setText(text);
        ((RatingBar) form.findViewById(R.id.rating)).setRating(stars);
        a.findViewById(R.id.send).performClick();
    }

    @Test
    public void commentsListTheStudentAndRateAFinishedCaseOnce() throws Exception {
        // case 1 of 张三 goes to its bidder 王五, who finishes it, and 张三 confirms it
        Interfaces api = NetworkRequest.getInstance();
        api.selectBidPerson(3, 1).execute();
        api.cancelPublish(1, 1, 3).execute();
        api.cancelPublish(1, 1, 1).execute();
        final LookCommentActivity a = open(3, 1);
        final PullToRefreshListView list = (PullToRefreshListView) a.findViewById(R.id.list);
        // Student 3 has no comments yet, so the list starts with zero rows.
        assertEquals(0, rows(list));
        send(a, "", 4);
        assertEquals("请输入评论内容", ShadowToast.getTextOfLatestToast());
        send(a, "按时送到", 0);
        assertEquals("请至少评一星", ShadowToast.getTextOfLatestToast());
        // Only non-empty text with at least one star is sent. The list then reloads to one row,
        // and that row names the commenter, 张三, rather than the student.
        send(a, "按时送到", 4);
        waitFor(() -> rows(list) == 1);
        assertEquals("评论成功", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, a.findViewById(R.id.comment_pane).getVisibility());
        assertEquals("张三", text(row(list, 0), R.id.name));
        assertEquals("按时送到", text(row(list, 0), R.id.content));
        // The stored comment for student 3 is checked directly on the server: one entry with score
        // 4.
        List<Comment> held = api.comments(3).execute().body().getList();
        assertEquals(1, held.size());
        assertEquals(4, held.get(0).getScore());

        // A fresh screen for the same case still offers the form, but sending is refused
        // asynchronously and the server count stays 1.
        send(open(3, 1), "再评一次", 5);
        waitFor(() -> "已评价".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, api.comments(3).execute().body().getSize());
        // With task -1 there is no case to rate, so the form is hidden, and student 2's list shows
        // the one comment already present in the data.
        LookCommentActivity seeded = open(2, -1);
        assertEquals(View.GONE, seeded.findViewById(R.id.comment_pane).getVisibility());
        PullToRefreshListView two = (PullToRefreshListView) seeded.findViewById(R.id.list);
        assertEquals(1, rows(two));
        assertEquals("很靠谱，速度快。", text(row(two, 0), R.id.content));
    }
}
