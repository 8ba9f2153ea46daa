/*
 * Walks cases through their status codes on the publisher's and the receiver's case lists,
 * switching the logged-in user with login between steps. Static helpers find a case's row by name
 * through the list's adapter, poll until that row shows a status label, and tap a button, confirm
 * its dialog and wait for a toast. The first test takes one case from publishing through bids, the
 * winner choice, finishing, confirming and commenting, checking status codes "1" to "5" and the
 * money moved. The second covers an unpaid case, payment, and cancels by the publisher and by the
 * winner.
 */
package net.velnelin.activity.my;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RatingBar;

import com.dr.pay.common.PayClient;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import net.velnelin.R;
import net.velnelin.ServerTest;
import net.velnelin.activity.cases.CaseDetailActivity;
import net.velnelin.activity.cases.SelectBidPersonActivity;
import net.velnelin.entity.Income;
import net.velnelin.entity.PayEntity;
import net.velnelin.entity.User;
import net.velnelin.network.NetworkRequest;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MyCasesTest extends ServerTest {

    /** The row of the named case in a screen's list (built by the screen's own adapter), or null. */
    static View row(Activity a, String name) {
        // Each data view is built fresh through getView with a null convert view, skipping headers
        // and footers, so rows are found even when off screen; the first matching case name wins.
        ListView list = ((PullToRefreshListView) a.findViewById(R.id.list)).getRefreshableView();
        for (int i = list.getHeaderViewsCount(); i < list.getCount() - list.getFooterViewsCount(); i++) {
            View v = list.getAdapter().getView(i, null, list);
            if (name.equals(text(v, R.id.case_name))) return v;
        }
        return null;
    }

    static boolean shown(View v, int id) {
        return v.findViewById(id).getVisibility() == View.VISIBLE;
    }

    /** Taps a view of the row and answers the confirm dialog, then waits for the toast. */
    static void tapAndConfirm(View v, String toast) throws Exception {
        // The reset keeps waitToast from matching a toast from an earlier step, and the dialog
        // answered is always the most recent one.
        ShadowToast.reset();
        v.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.commit).performClick();
        waitToast(toast);
    }

    static net.velnelin.entity.Cases task(int id) throws Exception {
        // Reads the case straight from the server; its status is a string code such as "1" or
        // "-2".
        return NetworkRequest.getInstance().findCases(id, 0).execute().body().getObject();
    }

    static Activity open(Class<? extends Activity> type, String name, String status) throws Exception {
        // Starts the screen with an empty intent and returns it once the named case's row shows
        // the status.
        return waitRow(Robolectric.buildActivity(type, new Intent()).setup().get(), name, status);
    }

    /** Waits until the screen's row of the named case shows that status label. */
    static Activity waitRow(final Activity a, final String name, final String status) throws Exception {
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // The row is looked up again on each poll because the list can be rebuilt between
                // polls.
                View r = row(a, name);
                return r != null && status.equals(text(r, R.id.status));
            }
        });
        return a;
    }

    @Test
    public void oneCaseFromBidToComment() throws Exception {
        User a = login("13800000001", "123456");
        // A publishes, paid from the balance; B and C bid from the case detail
        PayEntity pay = NetworkRequest.getInstance().publishCase("打印资料", 5, "打印两份", 1, 0, 40, "2030-01-01 00:00:00",
                a.getId(), 39.9, 116.3, 40).execute().body().getObject();
        assertTrue(pay.isStatus());
        assertEquals(460.0, NetworkRequest.getInstance().myInfo(1).execute().body().getObject().getAmount(), 0.001);
        // Index 0 of the publisher's list is taken as the case just published, and its id is used
        // from here on.
        int id = NetworkRequest.getInstance().myPublishCases(1, 10, a.getId()).execute().body().getList().get(0).getId();
        // Each bidder opens the detail with the id in case_extra and bids through the confirm
        // dialog.
        for (String b : new String[]{"13800000002", "13800000003"}) {
            login(b, "123456");
            Intent i = new Intent().putExtra("case_extra", id);
            CaseDetailActivity detail = Robolectric.buildActivity(CaseDetailActivity.class, i).setup().get();
            settle();
            tapAndConfirm(detail.findViewById(R.id.bid), "竞标成功");
        }

        login("13800000001", "123456");
        Activity mine = open(MyPublishCaseActivity.class, "打印资料", "竞标中");
        View r = row(mine, "打印资料");
        assertEquals("选择中标人", text(r, R.id.operator));
        assertEquals("取消发布", text(r, R.id.cancel));
        r.findViewById(R.id.operator).performClick();
        Intent next = shadowOf(mine).getNextStartedActivity();
        assertEquals(SelectBidPersonActivity.class.getName(), next.getComponent().getClassName());
        final SelectBidPersonActivity select = Robolectric.buildActivity(SelectBidPersonActivity.class, next).setup().get();
        final ListView bids = ((PullToRefreshListView) select.findViewById(R.id.list)).getRefreshableView();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return size(bids) == 2;
            }
        });
        // Pressing the right button with no bidder checked is refused, and the case stays at
        // status "1".
        select.findViewById(R.id.right).performClick();
        assertEquals("请选中一个中标者", ShadowToast.getTextOfLatestToast());
        assertEquals("1", task(id).getStatus());
        // The first bid row is 李四, and choosing it makes user 2 the receiver, as the check on
        // getReceiveUser below shows.
        View first = row(bids, 0);
        assertEquals("李四", text(first, R.id.name));
        first.findViewById(R.id.check).performClick();
        select.findViewById(R.id.right).performClick();
        waitToast("选择中标成功");
        // A successful choice finishes the select screen and moves the case to status "2".
        assertTrue(select.isFinishing());
        assertEquals("2", task(id).getStatus());
        assertEquals(2, task(id).getReceiveUser());

        // the loser sees it as not won, without buttons; the winner marks it done
        login("13800000003", "123456");
        // The losing bidder's row shows the case as not won and hides both buttons.
        r = row(open(MyReceiveCaseActivity.class, "打印资料", "未中标"), "打印资料");
        assertTrue(!shown(r, R.id.operator) && !shown(r, R.id.cancel));
        login("13800000002", "123456");
        Activity got = open(MyReceiveCaseActivity.class, "打印资料", "已中标");
        r = row(got, "打印资料");
        assertEquals("任务完成", text(r, R.id.operator));
        assertEquals("取消任务", text(r, R.id.cancel));
        // The winner marks the case done, which sets status "3", and the refreshed row then hides
        // the operator button.
        tapAndConfirm(r.findViewById(R.id.operator), "确认成功");
        assertEquals("3", task(id).getStatus());
        r = row(waitRow(got, "打印资料", "待确认完成"), "打印资料");
        assertTrue(!shown(r, R.id.operator));

        // A confirms, then comments
        login("13800000001", "123456");
        mine = open(MyPublishCaseActivity.class, "打印资料", "待确认完成");
        r = row(mine, "打印资料");
        assertEquals("确认任务", text(r, R.id.operator));
        assertTrue(!shown(r, R.id.cancel));
        // The publisher's confirm sets status "4". The winner's income records 36 for this case
        // against the 40 paid at publish, and the winner's balance becomes 336.
        tapAndConfirm(r.findViewById(R.id.operator), "确认成功");
        assertEquals("4", task(id).getStatus());
        assertEquals(336.0, NetworkRequest.getInstance().myInfo(2).execute().body().getObject().getAmount(), 0.001);
        Income income = NetworkRequest.getInstance().getIncomes(2).execute().body().getObject();
        assertEquals(36.0, income.getSummary().getInMoney(), 0.001);
        assertEquals(id, income.getValues().get(0).getTaskId());
        r = row(waitRow(mine, "打印资料", "已完成"), "打印资料");
        assertEquals("去评价", text(r, R.id.operator));
        // The comment button passes taskId, and a 5-star comment moves the case to status "5",
        // shown as rated in the list.
        r.findViewById(R.id.operator).performClick();
        next = shadowOf(mine).getNextStartedActivity();
        assertEquals(id, next.getIntExtra("taskId", -1));
        Activity comment = Robolectric.buildActivity(LookCommentActivity.class, next).setup().get();
        ((EditText) comment.findViewById(R.id.comment_pane).findViewById(R.id.content)).setText("做得好");
        ((RatingBar) comment.findViewById(R.id.comment_pane).findViewById(R.id.rating)).setRating(5);
        comment.findViewById(R.id.send).performClick();
        waitToast("评论成功");
        assertEquals("5", task(id).getStatus());
        open(MyPublishCaseActivity.class, "打印资料", "已评价");
    }

    @Test
    public void unpaidCaseAndCancelsOnBothSides() throws Exception {
        User a = login("13800000001", "123456");
        // With 0 as the last argument, the new case is listed as awaiting payment rather than
        // being paid from the balance.
        NetworkRequest.getInstance().publishCase("代打印", 5, "", 1, 0, 30, "2030-01-01 00:00:00", a.getId(), 39.9, 116.3, 0).execute();
        // Makes user 3 the winner of seeded case 1, which the last part of this test cancels.
        NetworkRequest.getInstance().selectBidPerson(3, 1).execute();
        Activity mine = open(MyPublishCaseActivity.class, "代打印", "待支付");
        View r = row(mine, "代打印");
        assertEquals("去支付", text(r, R.id.operator));
        // The first tap runs with PayClient.paid false and fails with a toast; the second runs
        // with it true and succeeds. The finally block puts it back to false even if the wait
        // fails.
        r.findViewById(R.id.operator).performClick();
        waitToast("支付失败，请刷新重试");
        PayClient.paid = true;
        try {
            r.findViewById(R.id.operator).performClick();
            waitToast("支付成功");
        } finally {
            PayClient.paid = false;
        }
        int id = NetworkRequest.getInstance().myPublishCases(1, 10, a.getId()).execute().body().getList().get(0).getId();
        // After payment the case is at status "0".
        assertEquals("0", task(id).getStatus());
        // cancelling the unpaid case and the open case 3 (20 from the balance back)
        tapAndConfirm(r.findViewById(R.id.cancel), "取消成功");
        // Both the paid case and open case 3 go to "-2". The balance ends at 520 = 500 + 20 from
        // case 3 alone, since the case paid through the pay client adds nothing to it.
        tapAndConfirm(row(mine, "咨询考研经验").findViewById(R.id.cancel), "取消成功");
        assertEquals("-2", task(id).getStatus());
        assertEquals("-2", task(3).getStatus());
        assertEquals(520.0, NetworkRequest.getInstance().myInfo(1).execute().body().getObject().getAmount(), 0.001);

        // the winner of case 1 asks to cancel, A confirms: 70 back
        login("13800000003", "123456");
        Activity got = open(MyReceiveCaseActivity.class, "帮忙代购教材", "已中标");
        // The winner's first cancel dialog is dismissed with its cancel button, so the case stays
        // at "2"; confirming the second one sets "-1", which waits for the publisher.
        row(got, "帮忙代购教材").findViewById(R.id.cancel).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.cancel).performClick();
        settle();
        assertEquals("2", task(1).getStatus());
        tapAndConfirm(row(got, "帮忙代购教材").findViewById(R.id.cancel), "取消成功");
        assertEquals("-1", task(1).getStatus());
        login("13800000001", "123456");
        mine = open(MyPublishCaseActivity.class, "帮忙代购教材", "待确认取消");
        r = row(mine, "帮忙代购教材");
        assertEquals("确认取消", text(r, R.id.operator));
        // The publisher's confirm sets "-2" and returns 70: 520 + 70 = 590.
        tapAndConfirm(r.findViewById(R.id.operator), "取消成功");
        assertEquals("-2", task(1).getStatus());
        assertEquals(590.0, NetworkRequest.getInstance().myInfo(1).execute().body().getObject().getAmount(), 0.001);
        waitRow(mine, "帮忙代购教材", "已取消");
    }
}
