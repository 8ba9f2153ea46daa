/*
 * Tests the case detail screen against the test server for case 1. Once the images and bid grid
 * have loaded, the test checks the shown fields. It checks the intents the image, bid row, call
 * and share views start. Following the case is toggled, and its state is confirmed through the
 * server's follow list. A bid is confirmed through the dialog and then found on the server. The
 * publisher is refused without a request. Offline, the buttons start nothing and the failed load
 * closes the screen.
 */
package net.velnelin.activity.cases;

import android.content.Intent;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ortiz.touch.SingleTouchImageViewActivity;

import net.velnelin.CaseJobs;
import net.velnelin.R;
import net.velnelin.activity.rank.LookPersonInfoActivity;
import net.velnelin.entity.BidPerson;
import net.velnelin.entity.User;
import net.velnelin.network.NetworkRequest;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

public class CaseDetailTest extends CaseJobs {

    /**
     * Reads the drawable resource currently shown on the follow view, via the shared image helper.
     */
    private static int followIcon(CaseDetailActivity a) {
        return image(a.getWindow().getDecorView(), R.id.follow);
    }

    /**
     * Counts the cases user 2 follows, on page 1 with page size 10, straight from the server.
     */
    private static int follows() throws Exception {
        return NetworkRequest.getInstance().followCases(2, 1, 10).execute().body().getList().size();
    }

    @Test
    public void caseDetailShowsTheCaseFollowsAndBids() throws Exception {
        User me = login("13800000002", "123456");
        final CaseDetailActivity a = Robolectric.buildActivity(CaseDetailActivity.class,
                new Intent().putExtra("case_extra", 1)).setup().get();
        final LinearLayout images = (LinearLayout) a.findViewById(R.id.images);
        final GridView bids = (GridView) a.findViewById(R.id.bids);
        // Both the picture strip and the bid grid fill in asynchronously; the test waits for one
        // picture and an adapter.
        waitFor(() -> images.getChildCount() == 1 && bids.getAdapter() != null);
        settle();
        assertEquals("张三", text(a, R.id.name));
        assertEquals("帮忙代购教材", text(a, R.id.case_name));
        assertEquals("￥10.0", text(a, R.id.case_reward));

        images.getChildAt(0).performClick();
        assertEquals(NetworkRequest.getInstance().getCaseImages(1).execute().body().getList().get(0).getImage(),
                started(a, SingleTouchImageViewActivity.class).getStringExtra("url"));
        bids.getAdapter().getView(0, null, bids).performClick();
        // The first bidder on case 1 is user 3, whose profile this row opens.
        assertEquals(3, started(a, LookPersonInfoActivity.class).getIntExtra("userId", 0));
        a.findViewById(R.id.call).performClick();
        // The call button dials the publisher's phone, that of user 1.
        assertEquals("tel:13800000001", shadowOf(a).getNextStartedActivity().getDataString());
        a.findViewById(R.id.share).performClick();
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(a).getNextStartedActivity().getAction());

        // Not followed yet; each click below flips the icon, and the server's follow count goes 0,
        // 1, 0.
        assertEquals(R.mipmap.follow, followIcon(a));
        a.findViewById(R.id.follow).performClick();
        waitFor(() -> followIcon(a) == R.mipmap.follow_cased);
        assertEquals(1, follows());
        a.findViewById(R.id.follow).performClick();
        waitFor(() -> followIcon(a) == R.mipmap.follow);
        assertEquals(0, follows());

        a.findViewById(R.id.bid).performClick();
        assertEquals("竞标成功后您将获得赏金￥9.00，确定竞标吗？",
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.message)).getText().toString());
        // Confirms the dialog; the bid is then sent and a success toast shown.
        answer(R.id.commit);
        waitFor(() -> "竞标成功".equals(ShadowToast.getTextOfLatestToast()));
        List<BidPerson> list = NetworkRequest.getInstance().getBids(1).execute().body().getList();
        assertEquals(2, list.size());
        // The new bid is appended after the existing one, so it sits at index 1.
        assertEquals(me.getId(), list.get(1).getBidUser());

        // the publisher may not bid on the own case: refused before anything is sent
        login("13800000001", "123456");
        a.findViewById(R.id.bid).performClick();
        answer(R.id.commit);
        assertEquals("您不能竞标您自己的任务", ShadowToast.getTextOfLatestToast());
        // Running pending work proves no request was queued: the bid count stays 2.
        settle();
        assertEquals(2, NetworkRequest.getInstance().getBids(1).execute().body().getSize());
    }

    @Test
    public void withoutTheCaseTheButtonsDoNothingAndAFailedLoadClosesTheScreen() throws Exception {
        // With the server unreachable the case never loads.
        offline();
        final CaseDetailActivity a = Robolectric.buildActivity(CaseDetailActivity.class,
                new Intent().putExtra("case_extra", 1)).setup().get();
        // Clicked before any case is loaded, none of these may start an activity, as the final
        // null check shows.
        for (int button : new int[]{R.id.picture, R.id.call, R.id.bid})
            a.findViewById(button).performClick();
        // A failed load finishes the screen after a toast.
        waitFor(a::isFinishing);
        assertEquals("加载任务失败", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(a).getNextStartedActivity());
    }
}
