/*
 * Tests the My tab of StructureActivity: a guest's entry sends the user to login and the tab comes
 * back filled with the account's data, a picked background is stored, and the Alipay binding
 * dialog saves the account on the server. myTab builds the main screen, switches to the My tab
 * through onFragmentTab and keeps the controller and the tab's root view in fields. The text
 * helpers read that view, so each test calls myTab before them.
 */
package net.velnelin.fragments;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;

import net.velnelin.R;
import net.velnelin.ServerTest;
import net.velnelin.activity.home.StructureActivity;
import net.velnelin.network.NetworkRequest;
import net.velnelin.tools.ShareUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.concurrent.Callable;

import static net.velnelin.activity.home.AccountTest.back;
import static net.velnelin.activity.home.AccountTest.loginScreen;
import static net.velnelin.activity.home.AccountTest.pick;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class MyTabTest extends ServerTest {

    /**
     * Kept so a test can pause, stop and restart the main screen around the login screen.
     */
    private ActivityController<StructureActivity> c;
    private View my;

    private StructureActivity myTab() throws Exception {
        c = Robolectric.buildActivity(StructureActivity.class).setup();
        c.get().onFragmentTab(c.get().findViewById(R.id.tab_my));
        settle();
        my = FragmentConstants.Tab.TAB_MY.fragment.getView();
        return c.get();
    }

    private String text(int id) {
        return ((TextView) my.findViewById(id)).getText().toString();
    }

    private void waitText(final int id, final String text) throws Exception {
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return text.equals(text(id));
            }
        });
    }

    @Test
    public void myTabLogsInForItsEntriesAndKeepsTheBackground() throws Exception {
        StructureActivity main = myTab();
        // A guest sees the default name and a zero balance.
        assertEquals("未设置", text(R.id.name));
        assertEquals("￥0.00", text(R.id.money));
        my.findViewById(R.id.deposit).performClick();
        // The deposit entry starts login for a result with from=deposit.
        Intent intent = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals("deposit", intent.getStringExtra("from"));
        // Pausing and stopping the main screen mimics the login screen covering it.
        c.pause().stop();
        Activity login = loginScreen(intent, "13800000002");
        // The login result carries the entry under the key From, capitalised unlike the request's
        // from.
        assertEquals("deposit", shadowOf(login).getResultIntent().getStringExtra("From"));
        back(main, login);
        // Restarting and resuming must reload the tab with the account's name, balance and rating.
        c.restart().resume();
        waitText(R.id.name, "李四");
        // The server balance shows as ￥300.0, one decimal, while the guest value shows ￥0.00.
        assertEquals("￥300.0", text(R.id.money));
        assertEquals(4f, ((RatingBar) my.findViewById(R.id.rating)).getRating(), 0);
        assertEquals("", text(R.id.alipay_account));

        my.findViewById(R.id.background).performClick();
        // The picked file's path must be stored as the background image.
        File file = pick(main);
        assertEquals(file.getPath(), ShareUtils.getInstance().getBackgroundImage(main));
    }

    @Test
    public void bindAlipayIsStoredAndShown() throws Exception {
        login("13800000003", "123456");
        myTab();
        // Waits until the account loaded from the server is shown, so the dialog opens prefilled
        // with it.
        waitText(R.id.alipay_account, "wangwu@example.com");
        my.findViewById(R.id.bind_alipay).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        EditText account = (EditText) dialog.findViewById(R.id.account);
        assertEquals("wangwu@example.com", account.getText().toString());
        account.setText("wang5@example.com");
        dialog.findViewById(R.id.commit).performClick();
        waitToast("绑定成功");
        assertEquals("wang5@example.com", text(R.id.alipay_account));
        // The new account must be stored on the server as well as shown in the tab.
        assertEquals("wang5@example.com", NetworkRequest.getInstance().myInfo(3).execute().body().getObject().getAlipayAccount());
    }
}
