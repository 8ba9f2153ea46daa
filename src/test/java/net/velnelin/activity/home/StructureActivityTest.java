/*
 * Drives the main tabbed screen through one long scenario under Robolectric. A location fix is
 * given before launch and read back from the application, and each tab is then selected in turn.
 * While logged out, the message tab and the publish choices must start login for a result. After
 * the app and chat logins, each publish choice opens the publish screen with its type, and a
 * message broadcast grows the conversation list. Back presses must end the activity and the login
 * only after the prompt sequence.
 */
package net.velnelin.activity.home;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMMessage;

import net.velnelin.CampusApplication;
import net.velnelin.R;
import net.velnelin.ServerTest;
import net.velnelin.fragments.FragmentConstants;
import net.velnelin.fragments.FragmentConstants.Tab;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;


import static net.velnelin.activity.SystemMessageActivityTest.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class StructureActivityTest extends ServerTest {

    @Test
    public void tabsPublishLocationRefreshAndBackTwice() throws Exception {
        // The fix is given before the activity is built, so the coordinates the application
        // reports afterwards come from it, compared to within 1e-9.
        locationFix(30.52, 114.31);
        StructureActivity main = Robolectric.buildActivity(StructureActivity.class).setup().get();
        ShadowActivity shadow = shadowOf(main);
        assertEquals(30.52, CampusApplication.getInstance().getCurrent().latitude, 1e-9);
        assertEquals(114.31, CampusApplication.getInstance().getCurrent().longitude, 1e-9);

        tab(main, Tab.TAB_RANK);
        tab(main, Tab.TAB_MY);
        tab(main, Tab.TAB_HOME);
        // not logged in: the message tab and the publish choices ask for login first
        main.findViewById(R.id.tab_message).performClick();
        // The activity must use request code 100 when it starts login here, and the current tab
        // stays "home" because the gate blocks the switch.
        ShadowActivity.IntentForResult gate = shadow.getNextStartedActivityForResult();
        assertEquals(LoginActivity.class.getName(), gate.intent.getComponent().getClassName());
        assertEquals(100, gate.requestCode);
        assertEquals("home", FragmentConstants.getInstances().getCurrentTab());
        View overlay = main.findViewById(R.id.publish);
        // Tapping publish only shows the overlay; a choice inside the overlay is what starts a
        // screen or the login.
        main.findViewById(R.id.tab_publish).performClick();
        assertEquals(View.VISIBLE, overlay.getVisibility());
        main.findViewById(R.id.publish_money).performClick();
        assertEquals(LoginActivity.class.getName(), shadow.getNextStartedActivityForResult().intent.getComponent().getClassName());

        // The app login and the chat login are separate, and both use the same account before the
        // message tab is opened.
        login("13800000001", "123456");
        chatAs("13800000001");
        // Choice i must send type i + 1, so publish_money gives 1 and publish_money_reward gives
        // 2, and each start hides the overlay again.
        int[] choices = {R.id.publish_money, R.id.publish_money_reward};
        for (int i = 0; i < 2; i++) {
            main.findViewById(R.id.tab_publish).performClick();
            main.findViewById(choices[i]).performClick();
            Intent publish = shadow.getNextStartedActivity();
            assertEquals(PublishCaseActivity.class.getName(), publish.getComponent().getClassName());
            assertEquals(i + 1, publish.getIntExtra("type", 0));
            assertEquals(View.GONE, overlay.getVisibility());
        }
        // The overlay is left open and a tab is then selected, which must hide it.
        main.findViewById(R.id.tab_publish).performClick();
        tab(main, Tab.TAB_MSG);
        assertEquals(View.GONE, overlay.getVisibility());
        // The rows helper pulls the list view out of the fragment's view, and waitFor polls until
        // the one existing conversation is listed.
        ListView list = rows(Tab.TAB_MSG.fragment.getView());
        waitFor(() -> size(list) == 1);

        // a message broadcast refreshes the shown tab: a new conversation appears
        chatAs("13800000002");
        EMClient.getInstance().chatManager().sendMessage(EMMessage.createTxtSendMessage("你好", "13800000001"));
        chatAs("13800000001");
        main.sendBroadcast(new Intent(CampusApplication.MESSAGE_BROADCAST_ACTION));
        waitFor(() -> size(list) == 2);

        // The first back shows the exit prompt without finishing. After switching to the My tab
        // one more back still doesn't finish, the next one does, and the user is then logged out.
        main.onBackPressed();
        assertEquals("再点击back将退出应用", ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        tab(main, Tab.TAB_MY);
        main.onBackPressed();
        assertFalse(main.isFinishing());
        main.onBackPressed();
        assertTrue(main.isFinishing());
        assertFalse(CampusApplication.getInstance().checkLogin());
    }

    /** The chat stand-in keeps its conversations for the whole JVM: each chat test starts it empty. */
    public static void chatAs(String account) {
        // The callback ignores every outcome, so a failed chat login only shows up later as a
        // failing conversation assertion.
        EMClient.getInstance().login(account, "123456", new EMCallBack() {
            public void onSuccess() {
            }

            public void onError(int code, String error) {
            }

            public void onProgress(int progress, String status) {
            }
        });
    }

    /**
     * Clicks the tab's view and settles queued work. It then checks that the fragment constants
     * record the tab's name and that, for every tab, only the chosen one has its button selected
     * and, where it has a fragment, is visible; tabs without a fragment skip the visibility check.
     */
    private static void tab(StructureActivity main, Tab tab) throws Exception {
        main.findViewById(tab.id).performClick();
        settle();
        assertEquals(tab.name, FragmentConstants.getInstances().getCurrentTab());
        for (Tab other : Tab.values()) {
            assertEquals(other == tab, main.findViewById(other.buttonId).isSelected());
            if (other.fragment != null) {
                assertEquals(other == tab, other.fragment.isVisible());
            }
        }
    }
}
