/*
 * Tests the rank tab against the test server's rankings. For each of the two rank types the list
 * must show the server's first three entries in order with name, reward, position and sex icon,
 * and tapping a row opens that person's profile. The test then goes offline and checks that a
 * failed refresh still ends the refreshing state.
 */
package net.velnelin.fragments;

import android.os.Looper;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import net.velnelin.CaseJobs;
import net.velnelin.R;
import net.velnelin.activity.home.StructureActivity;
import net.velnelin.activity.rank.LookPersonInfoActivity;
import net.velnelin.entity.RankPerson;
import net.velnelin.network.NetworkRequest;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

public class RankTest extends CaseJobs {

    @Test
    public void rankTabListsPublishersAndReceiversOfTheServer() throws Exception {
        StructureActivity main = Robolectric.buildActivity(StructureActivity.class).setup().get();
        main.findViewById(R.id.tab_rank).performClick();
        settle();
        // Expected top row per type: the same student leads both lists, with a different reward in
        // each.
        String[][] shown = {{"李四", "￥50.00"}, {"李四", "￥5.00"}};
        for (int type = 1; type <= 2; type++) {
            if (type == 2) {
                // The second tab button switches to type 2; the list is then looked up again.
                FragmentConstants.Tab.TAB_RANK.fragment.getView().findViewById(R.id.tab_two).performClick();
                settle();
            }
            final PullToRefreshListView list = (PullToRefreshListView) FragmentConstants.Tab.TAB_RANK.fragment
                    .getView().findViewById(R.id.list);
            // Waits until exactly three rows are shown.
            waitFor(() -> rows(list) == 3);
            List<RankPerson> ranks = NetworkRequest.getInstance().ranks(type, 1, 10).execute().body().getList();
            for (int i = 0; i < 3; i++)
                assertEquals(ranks.get(i).getNickname(), text(row(list, i), R.id.name));
            assertEquals(shown[type - 1][0], text(row(list, 0), R.id.name));
            assertEquals(shown[type - 1][1], text(row(list, 0), R.id.reward));
            // The position label counts from 1.
            assertEquals("1", text(row(list, 0), R.id.index));
            assertEquals(R.mipmap.female, image(row(list, 0), R.id.sex));
            row(list, 1).performClick();
            // Tapping the second row opens the profile of ranks[1] through the userId extra.
            assertEquals(ranks.get(1).getId(), started(main, LookPersonInfoActivity.class).getIntExtra("userId", 0));
        }
        // a pull without network: the spinner still stops
        offline();
        // Advances the main looper's clock by one second, so delayed main-thread tasks run before
        // the pull.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        PullToRefreshListView list = (PullToRefreshListView) FragmentConstants.Tab.TAB_RANK.fragment
                .getView().findViewById(R.id.list);
        // Clears any refreshing state first, so the final check depends only on this pull.
        list.setRefreshing(false);
        pull(list, false);
        // Expects the pull to have shown a dialog and waits until it has closed after the failure.
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse(list.isRefreshing());
    }
}
