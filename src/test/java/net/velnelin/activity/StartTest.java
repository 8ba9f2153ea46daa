/*
 * Checks the app's entry screens under Robolectric against the test server set up by ServerTest.
 * The guide pager's last page launches the main screen with the home tab selected. Every activity
 * declared in the manifest can be built and shows a content view once a user is logged in. The
 * protocol screen and the case confirm screen show their titles, and the confirm screen only wires
 * its bid button when a case comes in the intent.
 */
package net.velnelin.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.support.v4.view.ViewPager;
import android.view.View;

import net.velnelin.R;
import net.velnelin.ServerTest;
import net.velnelin.activity.cases.CaseConfirmDetailActivity;
import net.velnelin.activity.home.LookProtocalActivity;
import net.velnelin.activity.home.StructureActivity;
import net.velnelin.network.NetworkRequest;
import net.velnelin.fragments.FragmentConstants;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class StartTest extends ServerTest {

    @Test
    public void guideLastPageOpensTheHomeTab() throws Exception {
        GuideActivity guide = Robolectric.buildActivity(GuideActivity.class).setup().get();
        ViewPager pager = (ViewPager) guide.findViewById(R.id.pager);
        // The guide has four pages, so index 3 below is the last one.
        assertEquals(4, pager.getAdapter().getCount());
        pager.setCurrentItem(3);
        // Lets the pager finish moving to the page before its children are inspected.
        settle();
        View launch = null;
        int shown = 0;
        // The pager keeps the neighbouring pages as children too, so this loop counts how many
        // launch buttons are visible; exactly one, on the last page, may be.
        for (int i = 0; i < pager.getChildCount(); i++) {
            View button = pager.getChildAt(i).findViewById(R.id.launch);
            if (button.getVisibility() == View.VISIBLE) {
                launch = button;
                shown++;
            }
        }
        assertEquals(1, shown);
        launch.performClick();

        // The click only records the intent, so the main screen is built from that recorded intent
        // to follow the navigation.
        Intent next = shadowOf(guide).getNextStartedActivity();
        assertEquals(StructureActivity.class.getName(), next.getComponent().getClassName());
        StructureActivity main = Robolectric.buildActivity(StructureActivity.class, next).setup().get();
        assertEquals("home", FragmentConstants.getInstances().getCurrentTab());
        assertTrue(main.findViewById(R.id.tab_home_button).isSelected());
        assertTrue(FragmentConstants.Tab.TAB_HOME.fragment.isVisible());
    }

    @Test
    public void everyActivityInTheManifestOpens() throws Exception {
        PackageInfo info = RuntimeEnvironment.getApplication().getPackageManager()
                .getPackageInfo("net.velnelin", PackageManager.GET_ACTIVITIES);
        // Guards against reading an empty or wrong package: far more than thirty screens are
        // declared.
        assertTrue(info.activities.length > 30);
        // Logging in first lets screens that need a user get past their setup.
        login("13800000001", "123456");
        for (ActivityInfo activity : info.activities) {
            // asSubclass throws if a manifest entry is not an Activity, which fails the test
            // naming that class.
            Class<? extends Activity> type = Class.forName(activity.name).asSubclass(Activity.class);
            Activity started = Robolectric.buildActivity(type, new Intent()).setup().get();
            settle();
            assertTrue(activity.name, started.getWindow().getDecorView().findViewById(android.R.id.content) != null);
        }
    }

    @Test
    public void protocolAndCaseConfirmScreensOpenWithTheirLayouts() throws Exception {
        Activity protocol = Robolectric.buildActivity(LookProtocalActivity.class).setup().get();
        assertEquals("校园协议", text(protocol, R.id.title));
        // The extra holds the first case of the server's first page, of page size one.
        Intent withCase = new Intent().putExtra("case_extra", NetworkRequest.getInstance().findCases(1, 1).execute().body().getObject());
        Intent[] intents = {new Intent(), withCase};
        for (int i = 0; i < 2; i++) {
            Activity confirm = Robolectric.buildActivity(CaseConfirmDetailActivity.class, intents[i]).setup().get();
            assertEquals("任务确认", text(confirm, R.id.title));
            // Index 1 is the intent with a case, the only one whose bid button should have a
            // listener.
            assertEquals(i == 1, confirm.findViewById(R.id.bid).hasOnClickListeners());
        }
    }
}
