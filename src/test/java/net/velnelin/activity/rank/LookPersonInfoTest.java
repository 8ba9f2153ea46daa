/*
 * Tests the screen that shows another student's profile, opened with a userId extra. It must load
 * the profile from the test server, send a guest to the login screen on follow, toggle following
 * for a logged-in user, and open the comment and chat screens with the right extras. follows()
 * counts student 1's follow list straight from the server, so each toggle is checked against
 * stored data and not only against the button label.
 */
package net.velnelin.activity.rank;

import android.content.Intent;
import android.widget.RatingBar;

import net.velnelin.CaseJobs;
import net.velnelin.R;
import net.velnelin.activity.home.LoginActivity;
import net.velnelin.activity.my.ChatActivity;
import net.velnelin.activity.my.LookCommentActivity;
import net.velnelin.network.NetworkRequest;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

public class LookPersonInfoTest extends CaseJobs {

    private static int follows() throws Exception {
        // Page 1, ten per page, of the follows of student 1, the account the tests log in as.
        return NetworkRequest.getInstance().myFollowPersons(1, 1, 10).execute().body().getSize();
    }

    @Test
    public void profileShowsThePersonAndFollowsChatsAndComments() throws Exception {
        final LookPersonInfoActivity a = Robolectric.buildActivity(LookPersonInfoActivity.class,
                new Intent().putExtra("userId", 2)).setup().get();
        waitFor(() -> "李四".equals(text(a, R.id.nickname)));
        assertEquals("复旦大学", text(a, R.id.school));
        assertEquals("软件工程", text(a, R.id.professor));
        // Delta 0 requires a rating of exactly 4.
        assertEquals(4, ((RatingBar) a.findViewById(R.id.rating)).getRating(), 0);
        // following needs a login first
        a.findViewById(R.id.follow).performClick();
        // A guest's follow starts login for a result and stores nothing, so the count stays at 0.
        assertEquals(LoginActivity.class.getName(), shadowOf(a).getNextStartedActivityForResult().intent.getComponent().getClassName());
        assertEquals(0, follows());

        // The same screen is reused after login; the next click must now follow.
        login("13800000001", "123456");
        a.findViewById(R.id.follow).performClick();
        // The label flips on each click, and the server count goes 0 to 1 and back to 0.
        waitFor(() -> "取消关注".equals(text(a, R.id.follow)));
        assertEquals(1, follows());
        a.findViewById(R.id.follow).performClick();
        waitFor(() -> "+ 关注".equals(text(a, R.id.follow)));
        assertEquals(0, follows());

        a.findViewById(R.id.comment).performClick();
        // The comment screen gets the numeric id 2 under studentId.
        assertEquals(2, started(a, LookCommentActivity.class).getIntExtra("studentId", 0));
        a.findViewById(R.id.send).performClick();
        Intent chat = started(a, ChatActivity.class);
        // The chat screen is keyed by the person's phone number, not the numeric id, and also
        // receives the shown name.
        assertEquals("13800000002", chat.getStringExtra("userId"));
        assertEquals("李四", chat.getStringExtra("name"));
    }

    @Test
    public void withoutAProfileTheButtonsDoNothing() throws Exception {
        login("13800000001", "123456");
        // Without a userId extra the profile load fails and the failure toast is shown.
        LookPersonInfoActivity a = Robolectric.buildActivity(LookPersonInfoActivity.class).setup().get();
        assertEquals("用户信息获取失败", ShadowToast.getTextOfLatestToast());
        for (int button : new int[]{R.id.send, R.id.comment, R.id.follow})
            a.findViewById(button).performClick();
        // After settle() nothing has started and no follow was stored, so each button ignores
        // clicks while no profile is loaded.
        settle();
        assertNull(shadowOf(a).getNextStartedActivity());
        assertEquals(0, follows());
    }
}
