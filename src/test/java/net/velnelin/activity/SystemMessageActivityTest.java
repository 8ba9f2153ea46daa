/*
 * Exercises push messages from receipt to display. A custom-message broadcast is stored for the
 * logged-in user and counted as unread. The message tab then shows a system row with that count.
 * The system message screen lists the messages newest first, and tapping one marks it read, which
 * lowers the count. The helpers push and rows are public or package-level and are reused by other
 * tests. The tests also check that unread counts are kept per user, that nothing is stored without
 * a login, and that pulling up a full page adds no duplicate rows.
 */
package net.velnelin.activity;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import net.velnelin.R;
import net.velnelin.ServerTest;
import net.velnelin.activity.home.StructureActivity;
import net.velnelin.fragments.FragmentConstants.Tab;
import net.velnelin.greendao.PushMessageService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import cn.jpush.android.api.JPushInterface;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class SystemMessageActivityTest extends ServerTest {

    /** Delivers a custom message the way the push service does. */
    static void push(String text) throws Exception {
        // Uses the push service's received-message action; setPackage limits delivery to this
        // app's receivers.
        Intent intent = new Intent(JPushInterface.ACTION_MESSAGE_RECEIVED);
        intent.setPackage("net.velnelin");
        intent.putExtra(JPushInterface.EXTRA_MESSAGE, text);
        RuntimeEnvironment.getApplication().sendBroadcast(intent);
        // Runs the receiver and whatever it posts before the caller checks storage or views.
        settle();
    }

    /**
     * The pull-to-refresh widget wraps a plain ListView, and rows and counts are read from that
     * inner list.
     */
    public static ListView rows(View root) {
        return ((PullToRefreshListView) root.findViewById(R.id.list)).getRefreshableView();
    }

    @Test
    public void pushIsStoredAnnouncedListedAndMarkedRead() throws Exception {
        login("13800000001", "123456");
        ActivityController<StructureActivity> host = Robolectric.buildActivity(StructureActivity.class).setup();
        StructureActivity main = host.get();
        main.findViewById(R.id.tab_message).performClick();
        settle();
        final ListView tab = rows(Tab.TAB_MSG.fragment.getView());
        push("任务已被接单");
        push("提现已到账");
        // Row 0 of the message tab is the system messages entry, whose count below is the number
        // of unread pushes, here 2.
        View system = row(tab, 0);
        assertEquals("系统消息", text(system, R.id.name));
        assertEquals("2", ((TextView) system.findViewById(R.id.count)).getText().toString());

        system.performClick();
        // Pausing and stopping the host lets it be restarted later, so the tab refreshes its count
        // on resume.
        host.pause().stop();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(SystemMessageActivity.class.getName(), next.getComponent().getClassName());
        SystemMessageActivity screen = Robolectric.buildActivity(SystemMessageActivity.class, next).setup().get();
        final ListView list = rows(screen.getWindow().getDecorView());
        // The screen loads its rows asynchronously, so the test waits for both pushes to be
        // listed.
        waitFor(() -> size(list) == 2);
        // Newest first: the second push, sent last, is row 0.
        View newest = row(list, 0);
        assertEquals("提现已到账", ((TextView) newest.findViewById(R.id.content)).getText().toString());
        newest.performClick();
        // One of the two messages of user "1" is now read, so one stays unread.
        assertEquals(1, PushMessageService.getService(screen).getNotReadMessageCount("1"));

        // Bringing the main screen back to the front makes the tab read the count again, now 1.
        host.restart().resume();
        settle();
        assertEquals("1", ((TextView) row(tab, 0).findViewById(R.id.count)).getText().toString());
    }

    @Test
    public void unreadCountIsPerUserAndNothingIsStoredWithoutLogin() throws Exception {
        // No user is logged in yet, so this message must not be stored for anyone.
        push("无人登录");
        login("13800000001", "123456");
        push("给张三");
        login("13800000002", "123456");
        push("给李四");
        push("再给李四");
        PushMessageService service = PushMessageService.getService(RuntimeEnvironment.getApplication());
        // User 1 got only the one message sent while logged in; the one sent before login is not
        // counted.
        assertEquals(1, service.getNotReadMessageCount("1"));
        assertEquals(2, service.getNotReadMessageCount("2"));
        assertEquals(1, service.getAllMessage("1").size());
        assertEquals("再给李四", service.getAllMessage("2").get(0).getContent());
    }

    @Test
    @Config(qualifiers = "w360dp-h3000dp")
    public void pullingUpAFullPageRepeatsNoMessage() throws Exception {
        login("13800000001", "123456");
        for (int i = 0; i < 10; i++) {
            push("消息" + i);
        }
        SystemMessageActivity screen = Robolectric.buildActivity(SystemMessageActivity.class).setup().visible().get();
        settle();
        View pull = screen.findViewById(R.id.list);
        assertEquals(10, size(rows(pull.getRootView())));
        long t = SystemClock.uptimeMillis();
        // Builds a 22-event upward drag: down at y=800, twenty moves of 30 px each 10 ms apart,
        // and up at y=170 after 210 ms, enough to trigger the list's pull-up load.
        for (int i = 0; i <= 21; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == 21 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            pull.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, action, 100, 800 - i * 30, 0));
        }
        // Two settles let the load request and the list update that follows it both run.
        settle();
        settle();
        // Ten messages make one full page; loading more must not add them again.
        assertEquals(10, size(rows(pull.getRootView())));
    }
}
