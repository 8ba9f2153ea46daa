/*
 * Tests how the case list adapters bind one row, by feeding each a single Cases entity built from
 * JSON and reading which labels and buttons the row shows. row renders one status for a given
 * receiver and flattens the status label, operator button and cancel button into one string, so
 * each flow state is compared with a table of expected strings. The second test checks that a row
 * view recycled from an earlier position is refilled correctly.
 */
package net.velnelin.adapter;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import net.velnelin.R;
import net.velnelin.ServerTest;
import net.velnelin.entity.Cases;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;

public class CaseAdaptersTest extends ServerTest {

    /** status, label, operator button (empty: gone), cancel button (empty: invisible) of one row. */
    private static String row(BaseListViewAdapter<Cases> adapter, String status, int receiver) {
        // Clearing first makes position 0 the case just built; entities is reachable because the
        // test shares the adapters' package.
        adapter.entities.clear();
        // Gson parses leniently, so unquoted names and single quotes are accepted; receiveUser
        // decides whether logged-in student 2 is the winner.
        adapter.entities.add(new Gson().fromJson("{status:'" + status + "',type:'1',receiveUser:" + receiver + "}", Cases.class));
        // A null convertView makes the adapter inflate a fresh row.
        View v = adapter.getView(0, null, null);
        // For example status 1 of a published case gives "1 竞标中|选择中标人|取消发布", meaning both buttons
        // are visible.
        return status + " " + shownText(v, R.id.status) + "|" + shownText(v, R.id.operator) + "|" + shownText(v, R.id.cancel);
    }

    private static String shownText(View v, int id) {
        TextView t = (TextView) v.findViewById(id);
        // Both GONE and INVISIBLE read as empty here.
        return t.getVisibility() == View.VISIBLE ? t.getText().toString() : "";
    }

    @Test
    public void statusLabelAndButtonsOfEveryFlowType() throws Exception {
        login("13800000002", "123456");
        // A plain Activity serves as the context for the adapters and their list.
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        MyPublishCaseAdapter publish = new MyPublishCaseAdapter(new PullToRefreshListView(a), a);
        MyReceiveCaseAdapter receive = new MyReceiveCaseAdapter(new PullToRefreshListView(a), a);
        // published[k] and won[k] describe the same status, which is the text before the first
        // space.
        String[] published = {"0 待支付|去支付|取消发布", "1 竞标中|选择中标人|取消发布", "2 已中标||取消发布", "3 待确认完成|确认任务|",
                "4 已完成|去评价|", "5 已评价||", "-1 待确认取消|确认取消|", "-2 已取消||"};
        String[] won = {"0 ||", "1 竞标中||", "2 已中标|任务完成|取消任务", "3 待确认完成||", "4 已完成||", "5 已评价||",
                "-1 待确认取消||", "-2 已取消||"};
        for (int k = 0; k < published.length; k++) {
            String status = published[k].split(" ")[0];
            assertEquals(published[k], row(publish, status, 2));
            assertEquals(won[k], row(receive, status, 2));
            // With receiver 3, student 2 did not win: status 1 shows the bidding label, every
            // other status shows the not-won label, and neither button appears.
            assertEquals(status + (status.equals("1") ? " 竞标中||" : " 未中标||"), row(receive, status, 3));
        }
    }

    /** A row drawn for a case without principal and then reused for one with principal shows the principal line. */
    @Test
    public void aReusedRowShowsThePrincipalAgain() throws Exception {
        login("13800000002", "123456");
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        PullToRefreshListView list = new PullToRefreshListView(a);
        // All three adapters get the same two cases, principal 0 first and principal 60 second.
        for (BaseListViewAdapter<Cases> adapter : Arrays.asList(new CategoryCaseAdapter(list, a, 1),
                new MyPublishCaseAdapter(list, a), new MyReceiveCaseAdapter(list, a))) {
            adapter.entities.clear();
            for (String principal : new String[]{"0", "60"}) {
                adapter.entities.add(new Gson().fromJson("{status:'1',type:'1',principal:" + principal + "}", Cases.class));
            }
            // Row 0, with principal 0, must hide the money line; the same view reused for row 1
            // must show it again, with 60 printed as 60.0.
            View v = adapter.getView(0, null, null);
            assertEquals("", shownText(v, R.id.case_money));
            assertEquals("本金：￥60.0", shownText(adapter.getView(1, v, null), R.id.case_money));
        }
    }
}
