/*
 * Follows one chat from another user's profile to the message list. The profile's send button
 * starts the chat screen titled with the peer's nickname, and whitespace-only input is refused
 * with a toast. Two sent texts must land both in the screen's list and in the chat client's
 * conversation with account 13800000002. The main screen's message tab then lists that
 * conversation under the nickname, and the peer, once logged into chat, has both messages unread.
 */
package net.velnelin.activity.my;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;

import net.velnelin.R;
import net.velnelin.ServerTest;
import net.velnelin.activity.home.StructureActivity;
import net.velnelin.activity.rank.LookPersonInfoActivity;
import net.velnelin.fragments.FragmentConstants.Tab;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import static net.velnelin.activity.SystemMessageActivityTest.rows;
import static net.velnelin.activity.home.StructureActivityTest.chatAs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ChatActivityTest extends ServerTest {

    @Test
    public void chatFromProfileIsSentAndListedUnderTheNickname() throws Exception {
        login("13800000001", "123456");
        chatAs("13800000001");
        // The profile opened is user 2, and the conversation checked below is keyed by account
        // 13800000002, so the chat screen must map the one to the other.
        Intent look = new Intent().putExtra("userId", 2);
        LookPersonInfoActivity person = Robolectric.buildActivity(LookPersonInfoActivity.class, look).setup().get();
        settle();
        person.findViewById(R.id.send).performClick();
        Intent next = shadowOf(person).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), next.getComponent().getClassName());
        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, next).setup().get();
        assertEquals("李四", text(chat, R.id.title));
        EditText content = (EditText) chat.findViewById(R.id.content);
        // Two spaces count as no content and produce the same refusal as empty input.
        content.setText("  ");
        chat.findViewById(R.id.send).performClick();
        assertEquals("请输入消息内容", ShadowToast.getTextOfLatestToast());
        for (String text : new String[]{"明天见", "八点"}) {
            content.setText(text);
            chat.findViewById(R.id.send).performClick();
        }
        ListView list = (ListView) chat.findViewById(R.id.list);
        assertEquals(2, list.getAdapter().getCount());
        // Row 1 is the later message; its text is the sender label "我", two spaces, any text, a
        // newline, and then the body.
        assertTrue(list.getAdapter().getItem(1).toString().matches("我  .*\n八点"));
        // The input is cleared after a successful send.
        assertEquals("", content.getText().toString());
        EMConversation other = EMClient.getInstance().chatManager().getConversation("13800000002");
        assertEquals(2, other.getAllMessages().size());

        StructureActivity main = Robolectric.buildActivity(StructureActivity.class).setup().get();
        main.findViewById(R.id.tab_message).performClick();
        settle();
        final ListView tab = rows(Tab.TAB_MSG.fragment.getView());
        // The row checked sits at child index headers + 1, which is the second row after the
        // headers, and polling continues until its name view shows the nickname.
        waitFor(() -> tab.getChildCount() > tab.getHeaderViewsCount() + 1
                && "李四".equals(((TextView) tab.getChildAt(tab.getHeaderViewsCount() + 1).findViewById(R.id.name)).getText().toString()));
        // Logging the chat client in as the peer shows both messages as unread in its conversation
        // with 13800000001.
        chatAs("13800000002");
        assertEquals(2, EMClient.getInstance().chatManager().getConversation("13800000001").getUnreadMsgCount());
    }
}
