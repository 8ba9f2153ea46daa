/*
 * Tests the tab switching and per-tab fragment stacks kept by the FragmentConstants singleton,
 * with StructureActivity as the host and two empty Page fragments as pushed screens. on() settles
 * and then checks that the current tab name, the selected tab button, the visible top fragment,
 * the reported current fragment and the stack size all agree. JUnit builds a new test instance per
 * method, so a and b are fresh in each test, and each test opens a new main screen first.
 */
package net.velnelin.fragments;

import net.velnelin.ServerTest;
import net.velnelin.activity.home.StructureActivity;
import net.velnelin.entity.User;
import net.velnelin.fragments.FragmentConstants.Tab;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class FragmentConstantsTest extends ServerTest {

    /**
     * Smallest concrete CampusFragment, with nothing to do on login.
     */
    public static class Page extends CampusFragment {
        @Override
        public void loginCallback(String from, User user) {
        }
    }

    private StructureActivity main;
    private FragmentConstants tabs = FragmentConstants.getInstances();
    private Page a = new Page();
    private Page b = new Page();

    @Before
    public void openMain() {
        main = Robolectric.buildActivity(StructureActivity.class).setup().get();
    }

    private static boolean shown(CampusFragment fragment) {
        // Shown means added and not hidden; a popped fragment is checked with isAdded alone,
        // because it must be removed and not just hidden.
        return fragment.isAdded() && !fragment.isHidden();
    }

    private void on(Tab tab, CampusFragment top, int size) throws Exception {
        settle();
        // The current tab is reported by name, so tab.name is compared.
        assertEquals(tab.name, tabs.getCurrentTab());
        assertTrue(main.findViewById(tab.buttonId).isSelected());
        assertTrue(shown(top));
        assertEquals(top, tabs.getCurrentFragment());
        assertEquals(size, tabs.getFragmentStackSize());
    }

    @Test
    public void changeTabKeepsEachTabsStackAndPopBackStopsAtItsRoot() throws Exception {
        tabs.changeTab(Tab.TAB_HOME);
        on(Tab.TAB_HOME, Tab.TAB_HOME.fragment, 1);
        // Each push hides the previous top and adds one to the stack size.
        tabs.pushFragment(a);
        on(Tab.TAB_HOME, a, 2);
        assertFalse(shown(Tab.TAB_HOME.fragment));
        tabs.pushFragment(b);
        on(Tab.TAB_HOME, b, 3);
        assertFalse(shown(a));
        // Switching tabs hides the home stack's top, and switching back shows b again with the
        // size still 3.
        tabs.changeTab(Tab.TAB_RANK);
        on(Tab.TAB_RANK, Tab.TAB_RANK.fragment, 1);
        assertFalse(shown(b));
        tabs.changeTab(Tab.TAB_HOME);
        on(Tab.TAB_HOME, b, 3);
        assertFalse(shown(Tab.TAB_RANK.fragment));

        // popBackFragment returns true while the tab is above its root, removes the top and shows
        // the one below.
        assertTrue(tabs.popBackFragment());
        on(Tab.TAB_HOME, a, 2);
        assertFalse(b.isAdded());
        assertTrue(tabs.popBackFragment());
        on(Tab.TAB_HOME, Tab.TAB_HOME.fragment, 1);
        // At the root it returns false and changes nothing.
        assertFalse(tabs.popBackFragment());
        on(Tab.TAB_HOME, Tab.TAB_HOME.fragment, 1);
        tabs.changeTab(Tab.TAB_MY);
        tabs.changeTab(Tab.TAB_HOME);
        on(Tab.TAB_HOME, Tab.TAB_HOME.fragment, 1);
    }

    @Test
    public void popHomeFragmentUnwindsTheTabToItsRootAndSelectsIt() throws Exception {
        tabs.pushFragment(a);
        tabs.pushFragment(b);
        // Unwinds home's stack to its root in one call and removes every pushed fragment.
        tabs.popHomeFragment(Tab.TAB_HOME);
        on(Tab.TAB_HOME, Tab.TAB_HOME.fragment, 1);
        assertFalse(a.isAdded() || b.isAdded());

        tabs.changeTab(Tab.TAB_RANK);
        tabs.pushFragment(a);
        // Asking to unwind a tab that is not current (MY while on RANK) leaves RANK's stack as it
        // is.
        tabs.popHomeFragment(Tab.TAB_MY);
        on(Tab.TAB_RANK, a, 2);
        // Unwinding HOME from RANK selects HOME but keeps RANK's stack, so returning to RANK shows
        // a again.
        tabs.popHomeFragment(Tab.TAB_HOME);
        on(Tab.TAB_HOME, Tab.TAB_HOME.fragment, 1);
        assertFalse(shown(a));
        tabs.changeTab(Tab.TAB_RANK);
        on(Tab.TAB_RANK, a, 2);
    }
}
