/*
 * Tests the case lists of the category and search screens against the server's open cases. The
 * category screen filters by type and shows the type's flag. The search screen lists the same
 * cases as the server in the same order, narrows them by keyword, shows each case's distance from
 * the location set on the application, and opens the detail screen. A smaller page size checks
 * that paging stops once a page comes back short.
 */
package net.velnelin.activity.home;

import android.content.Intent;
import android.widget.EditText;

import com.amap.api.maps2d.model.LatLng;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import net.velnelin.CampusApplication;
import net.velnelin.CaseJobs;
import net.velnelin.R;
import net.velnelin.activity.cases.CaseDetailActivity;
import net.velnelin.entity.Cases;
import net.velnelin.entity.Fields;
import net.velnelin.network.NetworkRequest;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.List;

import static org.junit.Assert.assertEquals;

public class CaseCategoryTest extends CaseJobs {

    /**
     * PAGE_SIZE is a shared static, changed by a test below, so it is put back to 10 after each
     * test.
     */
    @After
    public void pageSize() {
        Fields.PAGE_SIZE = 10;
    }

    @Test
    public void categoryAndSearchListTheOpenCasesOfTheServer() throws Exception {
        // The location the rows measure distance from.
        CampusApplication.getInstance().setCurrent(new LatLng(39.99, 116.40));
        CaseCategoryActivity used = Robolectric.buildActivity(CaseCategoryActivity.class,
                new Intent().putExtra("type", 4)).setup().get();
        final PullToRefreshListView list = (PullToRefreshListView) used.findViewById(R.id.list);
        // Only one open case is of type 4.
        waitFor(() -> rows(list) == 1);
        assertEquals("出二手自行车", text(row(list, 0), R.id.case_name));
        assertEquals(R.mipmap.used_flag, image(row(list, 0), R.id.category));

        QueryCaseActivity query = Robolectric.buildActivity(QueryCaseActivity.class).setup().get();
        final PullToRefreshListView found = (PullToRefreshListView) query.findViewById(R.id.list);
        waitFor(() -> rows(found) == 4);
        List<Cases> open = NetworkRequest.getInstance().cases(1, 10, 1).execute().body().getList();
        for (int i = 0; i < 4; i++)
            assertEquals(open.get(i).getName(), text(row(found, i), R.id.case_name));
        ((EditText) query.findViewById(R.id.keyword)).setText("教材");
        query.findViewById(R.id.query).performClick();
        waitFor(() -> rows(found) == 1);
        assertEquals("帮忙代购教材", text(row(found, 0), R.id.case_name));
        // Distance from the set location to case 1, shown in kilometres to two decimals.
        assertEquals("7.67 km", text(row(found, 0), R.id.distance));
        assertEquals(R.mipmap.replace_buy, image(row(found, 0), R.id.category));
        row(found, 0).performClick();
        assertEquals(1, started(query, CaseDetailActivity.class).getIntExtra("case_extra", 0));
    }

    @Test
    public void listsLoadTheNextPageOnlyWhileThePagesAreWhole() throws Exception {
        // With a page size of 3 the four open cases make a full first page and a second page of
        // one.
        Fields.PAGE_SIZE = 3;
        QueryCaseActivity query = Robolectric.buildActivity(QueryCaseActivity.class).setup().get();
        final PullToRefreshListView list = (PullToRefreshListView) query.findViewById(R.id.list);
        waitFor(() -> rows(list) == 3);
        // The first page was full, so pulling up loads page 2 with the fourth case.
        pull(list, true);
        waitFor(() -> rows(list) == 4);
        assertEquals("帮忙代购教材", text(row(list, 3), R.id.case_name));
        // Adds three more open cases on the server; the list must not fetch them.
        for (int i = 0; i < 3; i++)
            NetworkRequest.getInstance().publishCase("新任务" + i, 1, "描述", 1, 0, 1, "2016-02-01 10:00:00", 1, 0, 0, 1).execute();
        // The last page held only one case, fewer than a page, so pulling up loads nothing more.
        pull(list, true);
        settle();
        assertEquals(4, rows(list));
    }
}
