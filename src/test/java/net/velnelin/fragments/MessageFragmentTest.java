/*
 * Tests the message tab's conversation list using chat messages sent with the chat SDK under three
 * accounts. The second and third students send messages, then the first student logs in and opens
 * the tab. The list must show the system-messages entry first, then one row per conversation with
 * the sender's name and unread count. Opening a row starts ChatActivity for that peer and marks
 * its messages read, and a broadcast refreshes the badges. The name and count helpers index rows
 * after the ListView's header views.
 */
package net.velnelin.fragments;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMMessage;

import net.velnelin.CampusApplication;
import net.velnelin.R;
import net.velnelin.ServerTest;
import net.velnelin.activity.home.StructureActivity;
import net.velnelin.activity.my.ChatActivity;
import net.velnelin.fragments.FragmentConstants.Tab;

import org.junit.Test;
import org.robolectric.Robolectric;

import static net.velnelin.activity.SystemMessageActivityTest.rows;
import static net.velnelin.activity.home.StructureActivityTest.chatAs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MessageFragmentTest extends ServerTest {

    @Test
    public void conversationsAreListedWithUnreadCountsAndOpenTheChat() throws Exception {
        // One message is sent from the second student and two from the third, all to the first.
        chatAs("13800000002");
        EMClient.getInstance().chatManager().sendMessage(EMMessage.createTxtSendMessage("在吗", "13800000001"));
        chatAs("13800000003");
        EMClient.getInstance().chatManager().sendMessage(EMMessage.createTxtSendMessage("你好", "13800000001"));
        EMClient.getInstance().chatManager().sendMessage(EMMessage.createTxtSendMessage("接单吗", "13800000001"));
        login("13800000001", "123456");
        // login() sets the app's user and chatAs the chat session; the tab needs both.
        chatAs("13800000001");
        StructureActivity main = Robolectric.buildActivity(StructureActivity.class).setup().get();
        main.findViewById(R.id.tab_message).performClick();
        settle();
        final ListView tab = rows(Tab.TAB_MSG.fragment.getView());
        assertEquals("系统消息", name(tab, 0));
        // Waits on the last row because names are filled in after profile replies; the rows keep
        // the order second student, then third.
        waitFor(() -> "王五".equals(name(tab, 2)));
        assertEquals("李四", name(tab, 1));
        assertEquals("1", count(tab, 1));
        assertEquals("2", count(tab, 2));

        // Child indexes are offset by the header count; this taps the third student's row.
        tab.getChildAt(tab.getHeaderViewsCount() + 2).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("13800000003", next.getStringExtra("userId"));
        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, next).setup().get();
        ListView list = (ListView) chat.findViewById(R.id.list);
        // The first chat item is the sender's name, two spaces, any text, a newline and the first
        // message.
        assertTrue(list.getAdapter().getItem(0).toString().matches("王五  .*\n你好"));
        assertEquals(0, EMClient.getInstance().chatManager().getConversation("13800000003").getUnreadMsgCount());
        // After the broadcast the opened conversation's badge is hidden, while the other unread
        // count of 1 stays.
        main.sendBroadcast(new Intent(CampusApplication.MESSAGE_BROADCAST_ACTION));
        settle();
        assertEquals(View.INVISIBLE, row(tab, 2).findViewById(R.id.count).getVisibility());
        assertEquals("1", count(tab, 1));

        // a row reused for another entry before its profile came back keeps showing that entry
        View reused;
        // While the server's lock is held, the view made for position 1 is reused for position 0
        // before position 1's profile reply comes back.
        synchronized (server) {
            reused = tab.getAdapter().getView(tab.getHeaderViewsCount() + 1, null, tab);
            tab.getAdapter().getView(tab.getHeaderViewsCount(), reused, tab);
        }
        settle();
        // The late reply must not overwrite the reused row, which now shows the system-messages
        // entry.
        assertEquals("系统消息", ((TextView) reused.findViewById(R.id.name)).getText().toString());
    }

    private static String name(ListView tab, int i) {
        View row = tab.getChildAt(tab.getHeaderViewsCount() + i);
        // Returns null while the row is not laid out yet, so waitFor can call it before the rows
        // exist.
        return row == null ? null : ((TextView) row.findViewById(R.id.name)).getText().toString();
    }

    private static String count(ListView tab, int i) {
        return ((TextView) tab.getChildAt(tab.getHeaderViewsCount() + i).findViewById(R.id.count)).getText().toString();
    }
}
