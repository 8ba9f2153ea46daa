/*
 * Covers withdrawal from the balance and the income summary. The withdraw test moves from a guest,
 * whose buttons lead to login, to a user with no payout account and then to a user with 500. For
 * that user it checks input validation, a cancelled and a confirmed dialog, and the history row of
 * the request. The income test checks the totals and the line chart after one outgoing and one
 * incoming entry. Balances are always read back from the server through the balance helper rather
 * than from the screens.
 */
package net.velnelin.activity.my;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.dacer.androidcharts.LineView;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import net.velnelin.R;
import net.velnelin.ServerTest;
import net.velnelin.activity.home.LoginActivity;
import net.velnelin.network.NetworkRequest;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

public class MoneyTest extends ServerTest {

    /**
     * Reads the user's current amount straight from the server, so checks don't depend on what a
     * screen last loaded.
     */
    private static double balance(int id) throws Exception {
        return NetworkRequest.getInstance().myInfo(id).execute().body().getObject().getAmount();
    }

    /** Types the amount, presses withdraw and returns the toast (null when none). */
    private static String withdraw(Activity a, String amount) {
        // Resetting first makes a null result mean this press raised no toast, rather than
        // returning a toast left from an earlier call.
        ShadowToast.reset();
        ((EditText) a.findViewById(R.id.money)).setText(amount);
        a.findViewById(R.id.deposit).performClick();
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void withdrawChecksThenRequestStoredAndListed() throws Exception {
        // nobody logged in: both buttons ask for the login first
        Activity guest = Robolectric.buildActivity(DepositActivity.class).setup().get();
        for (int button : new int[]{R.id.all, R.id.deposit}) {
            guest.findViewById(button).performClick();
            assertEquals(LoginActivity.class.getName(), shadowOf(guest).getNextStartedActivityForResult().intent.getComponent().getClassName());
        }
        login("13800000002", "123456");
        Activity a = Robolectric.buildActivity(DepositActivity.class).setup().get();
        assertEquals("未设置", text(a, R.id.account));
        assertEquals("请先绑定您的支付宝账户", withdraw(a, "100"));

        login("13800000001", "123456");
        a = Robolectric.buildActivity(DepositActivity.class).setup().get();
        assertEquals("可提现余额：￥500.00", text(a, R.id.balance));
        assertEquals("zhangsan@example.com", text(a, R.id.account));
        // Empty, "0" and "." all count as no amount, 49.9 is below the 50 minimum, and 500.01
        // exceeds the 500.00 balance; none of these opens a dialog.
        assertEquals("请输入您要提现金额", withdraw(a, ""));
        assertEquals("请输入您要提现金额", withdraw(a, "0"));
        assertEquals("请输入您要提现金额", withdraw(a, "."));
        assertEquals("余额不足50元", withdraw(a, "49.9"));
        assertEquals("您的提现金额不能超过余额", withdraw(a, "500.01"));
        assertNull(ShadowDialog.getLatestDialog());
        // The all button fills in the whole balance formatted with two decimals.
        a.findViewById(R.id.all).performClick();
        assertEquals("500.00", text(a, R.id.money));

        // A valid amount raises no toast but opens a confirm dialog, and cancelling that dialog
        // leaves the balance at 500.
        assertNull(withdraw(a, "120"));
        ShadowDialog.getLatestDialog().findViewById(R.id.cancel).performClick();
        settle();
        assertEquals(500.0, balance(1), 0.001);
        // Confirming 123.45 finishes the screen and takes the amount from the balance at once: 500
        // - 123.45 = 376.55.
        assertNull(withdraw(a, "123.45"));
        ShadowDialog.getLatestDialog().findViewById(R.id.commit).performClick();
        final Activity deposit = a;
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return deposit.isFinishing();
            }
        });
        assertEquals("提现成功", ShadowToast.getTextOfLatestToast());
        assertEquals(376.55, balance(1), 0.001);

        // The right title button starts the history, and its intent is used to build that activity
        // by hand.
        a.findViewById(R.id.right).performClick();
        Intent next = shadowOf(a).getNextStartedActivity();
        Activity history = Robolectric.buildActivity(DepositHistoryActivity.class, next).setup().get();
        final ListView list = ((PullToRefreshListView) history.findViewById(R.id.list)).getRefreshableView();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return size(list) == 1;
            }
        });
        View row = row(list, 0);
        // The request is listed with the in-progress status and the amount formatted to two
        // decimals.
        assertEquals("提现中", text(row, R.id.status));
        assertEquals("提现金额：￥123.45", text(row, R.id.money));
    }

    @Test
    public void incomeTotalsAndOnePointPerEntry() throws Exception {
        login("13800000001", "123456");
        // One call moves 100 out for user 1 and one brings 20 in, which gives the out and in
        // totals checked below.
        NetworkRequest.getInstance().deposit(1, 100).execute();
        NetworkRequest.getInstance().cancelPublish(3, 2, 1).execute();
        final Activity a = Robolectric.buildActivity(MyIncomeActivity.class).setup().get();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return text(a, R.id.out).equals("100.00");
            }
        });
        assertEquals("20.00", text(a, R.id.in));
        LineView chart = (LineView) a.findViewById(R.id.line_view);
        // The chart's private fields are read by reflection. Each entry adds one point to both
        // lines, so the income line is [0, 20], the outgoing line is [100, 0], and there are two x
        // labels.
        ArrayList<ArrayList<Double>> data = ReflectionHelpers.getField(chart, "dataLists");
        assertEquals(Arrays.asList(Arrays.asList(0.0, 20.0), Arrays.asList(100.0, 0.0)), data);
        assertEquals(2, ((ArrayList<?>) ReflectionHelpers.getField(chart, "bottomTextList")).size());
    }
}
