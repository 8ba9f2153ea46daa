/*
 * Robolectric tests of the home tab inside StructureActivity against the test server's seeded
 * banners and cases: what it lists and where each tap leads, paging the open case list with
 * pull-to-refresh, and a restart after the first screen died before its replies came. home()
 * builds the main screen and waits until the case list has at least one row. Fields.PAGE_SIZE is a
 * static that one test lowers, so the @After hook puts it back to 10.
 */
package net.velnelin.fragments;

import android.support.v4.view.ViewPager;
import android.widget.LinearLayout;

import com.handmark.pulltorefresh.library.PullToRefreshScrollView;

import net.velnelin.CaseJobs;
import net.velnelin.R;
import net.velnelin.activity.cases.CaseDetailActivity;
import net.velnelin.activity.home.CaseCategoryActivity;
import net.velnelin.activity.home.LoginActivity;
import net.velnelin.activity.home.QueryCaseActivity;
import net.velnelin.activity.home.StructureActivity;
import net.velnelin.activity.home.WebActivity;
import net.velnelin.entity.Banner;
import net.velnelin.entity.Cases;
import net.velnelin.entity.Fields;
import net.velnelin.network.NetworkRequest;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class HomeTest extends CaseJobs {

    @After
    public void pageSize() {
        // Without this, later tests in the same process would page by 3.
        Fields.PAGE_SIZE = 10;
    }

    private StructureActivity home() throws Exception {
        StructureActivity main = Robolectric.buildActivity(StructureActivity.class).setup().get();
        final LinearLayout list = (LinearLayout) main.findViewById(R.id.list);
        waitFor(() -> list.getChildCount() > 0);
        return main;
    }

    @Test
    public void homeShowsTheServersBannersAndOpenCasesAndOpensThem() throws Exception {
        login("13800000001", "123456");
        // Set before the screen is built, so the distances are measured from this fix.
        locationFix(39.99, 116.40);
        StructureActivity main = home();
        final ViewPager pager = (ViewPager) main.findViewById(R.id.pager);
        waitFor(() -> pager.getAdapter() != null && pager.getChildCount() > 0);

        // The banners are fetched directly from the server and compared with the pager's count.
        List<Banner> banners = NetworkRequest.getInstance().banners().execute().body().getList();
        assertEquals(3, banners.size());
        assertEquals(banners.size(), pager.getAdapter().getCount());
        // Tapping the first banner must open WebActivity with its URL in the web_url extra.
        pager.getChildAt(0).performClick();
        assertEquals(banners.get(0).getUrl(), started(main, WebActivity.class).getStringExtra("web_url"));

        // The server's first page, fetched directly, gives the order the rows must follow.
        List<Cases> open = NetworkRequest.getInstance().cases(1, 10, 1).execute().body().getList();
        LinearLayout list = (LinearLayout) main.findViewById(R.id.list);
        assertEquals(4, open.size());
        assertEquals(open.size(), list.getChildCount());
        // The second row's distance matches a sphere of radius 6371 km: 0.09 × 111.19 km × cos
        // 39.99° ≈ 7.67 km.
        for (int i = 0; i < open.size(); i++)
            assertEquals(open.get(i).getName(), text(list.getChildAt(i), R.id.case_name));
        // case 3 lies 0.09 degrees of longitude west of the fix
        assertEquals("7.67 km", text(list.getChildAt(1), R.id.distance));
        list.getChildAt(1).performClick();
        assertEquals(open.get(1).getId(), started(main, CaseDetailActivity.class).getIntExtra("case_extra", 0));

        // The shortcuts in this order must open categories of type 1 to 6.
        int[] shortcuts = {R.id.buy, R.id.work, R.id.consult, R.id.used, R.id.activity, R.id.other};
        for (int i = 0; i < shortcuts.length; i++) {
            main.findViewById(shortcuts[i]).performClick();
            assertEquals(i + 1, started(main, CaseCategoryActivity.class).getIntExtra("type", 0));
        }
        // The header shows the logged-in student's name on the left and school as title; the right
        // button opens the case search.
        assertEquals("张三", text(main, R.id.left));
        assertEquals("北京大学", text(main, R.id.title));
        main.findViewById(R.id.right).performClick();
        started(main, QueryCaseActivity.class);
    }

    @Test
    public void pullingUpLoadsTheNextPageOnlyWhileThePagesAreWhole() throws Exception {
        // Set before the screen is built, so the first page holds 3 of the 4 open cases.
        Fields.PAGE_SIZE = 3;
        StructureActivity main = home();
        LinearLayout list = (LinearLayout) main.findViewById(R.id.list);
        PullToRefreshScrollView scroll = (PullToRefreshScrollView) main.findViewById(R.id.scroll);
        assertEquals(3, list.getChildCount());
        // Loading more adds the fourth case as a second page of one.
        pull(scroll, true);
        settle();
        assertEquals(4, list.getChildCount());
        // three more open cases: a third page would now hold the oldest case again
        for (int i = 0; i < 3; i++)
            NetworkRequest.getInstance().publishCase("新任务" + i, 1, "描述", 1, 0, 1, "2016-02-01 10:00:00", 1, 0, 0, 1).execute();
        // The last page held 1 of 3, so the pages are no longer whole and loading more adds
        // nothing; the count stays 4.
        pull(scroll, true);
        settle();
        assertEquals(4, list.getChildCount());
        // A refresh reloads only the first page of 3, newest first, so the last case published
        // leads.
        pull(scroll, false);
        settle();
        assertEquals(3, list.getChildCount());
        assertEquals("新任务2", text(list.getChildAt(0), R.id.case_name));
    }

    @Test
    public void theAppLeftBeforeItsRepliesCameAndStartedAgainWorks() throws Exception {
        ActivityController<StructureActivity> first;
        // The first screen is created and destroyed while this thread holds the server object's
        // lock, which the test relies on to keep the replies waiting until the screen is gone.
        synchronized (server) {
            first = Robolectric.buildActivity(StructureActivity.class).setup();
            first.pause().stop().destroy();
        }
        // Lets the late replies arrive after the first screen is destroyed.
        settle();
        // the same process starts the app again: the home tab's header is the new screen's
        StructureActivity main = home();
        // The new screen must show the guest header, and its left button must start login for a
        // result.
        assertEquals("游客", text(main, R.id.title));
        main.findViewById(R.id.left).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivityForResult().intent.getComponent().getClassName());
    }
}
