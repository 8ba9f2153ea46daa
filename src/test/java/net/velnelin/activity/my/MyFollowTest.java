/*
 * Checks the follows screen, whose first tab lists followed cases and whose second lists followed
 * persons, each seeded with two follows by user 1 through the API. Tapping a row starts the case
 * detail or the profile with its id extra. The cancel button asks for confirmation: dismissing
 * keeps both rows, and confirming removes one row while the server keeps the other.
 */
package net.velnelin.activity.my;

import android.support.v4.app.Fragment;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import net.velnelin.CaseJobs;
import net.velnelin.R;
import net.velnelin.activity.cases.CaseDetailActivity;
import net.velnelin.activity.rank.LookPersonInfoActivity;
import net.velnelin.network.Interfaces;
import net.velnelin.network.NetworkRequest;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;

public class MyFollowTest extends CaseJobs {

    /**
     * Settles, takes whichever fragment is now in tab_container and polls until its list shows two
     * rows, so it also works after a tab switch.
     */
    private static PullToRefreshListView shown(MyFollowActivity a) throws Exception {
        settle();
        Fragment tab = a.getSupportFragmentManager().findFragmentById(R.id.tab_container);
        final PullToRefreshListView list = (PullToRefreshListView) tab.getView().findViewById(R.id.list);
        waitFor(() -> rows(list) == 2);
        return list;
    }

    @Test
    public void myFollowsOpenAndCancelFollowedCasesAndPersons() throws Exception {
        login("13800000001", "123456");
        Interfaces api = NetworkRequest.getInstance();
        api.followCase(1, 2).execute();
        api.followCase(1, 4).execute();
        api.followPerson(1, 2).execute();
        api.followPerson(1, 3).execute();
        MyFollowActivity a = Robolectric.buildActivity(MyFollowActivity.class).setup().get();

        PullToRefreshListView cases = shown(a);
        // Row 0 is case 4, the second case followed.
        assertEquals("出二手自行车", text(row(cases, 0), R.id.case_name));
        row(cases, 0).performClick();
        assertEquals(4, started(a, CaseDetailActivity.class).getIntExtra("case_extra", 0));
        row(cases, 0).findViewById(R.id.cancel).performClick();
        // The dialog is dismissed, so no request is sent and both rows remain.
        answer(R.id.cancel);
        settle();
        assertEquals(2, rows(cases));
        row(cases, 0).findViewById(R.id.cancel).performClick();
        answer(R.id.commit);
        waitFor(() -> rows(cases) == 1);
        assertEquals("取消关注成功", ShadowToast.getTextOfLatestToast());
        // Only the follow of case 2 is left on the server.
        assertEquals(2, api.followCases(1, 1, 10).execute().body().getList().get(0).getTaskId());

        a.findViewById(R.id.tab_two).performClick();
        PullToRefreshListView persons = shown(a);
        assertEquals("王五", text(row(persons, 0), R.id.name));
        // The sex icon is checked by its drawable resource id.
        assertEquals(R.mipmap.male, image(row(persons, 0), R.id.sex));
        row(persons, 0).performClick();
        assertEquals(3, started(a, LookPersonInfoActivity.class).getIntExtra("userId", 0));
        // Row 0 opened user 3, so the row cancelled here is user 2, leaving user 3 on the server.
        row(persons, 1).findViewById(R.id.cancel).performClick();
        answer(R.id.commit);
        waitFor(() -> rows(persons) == 1);
        assertEquals(3, api.myFollowPersons(1, 1, 10).execute().body().getList().get(0).getConcernedId());
    }
}
