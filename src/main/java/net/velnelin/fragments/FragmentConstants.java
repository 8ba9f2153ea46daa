/*
 * Keeps one back stack of fragments for each bottom tab and drives the support FragmentManager so
 * that the top fragment of the current tab is the one shown in the shared container.
 * initFragmentActivity must run first: it sets the manager and the stack map, then adds the home
 * root hidden. changeTab or popHomeFragment then picks the current tab, and later push and pop
 * calls work on that tab's stack. Visible changes end with the registered listener, if any, being
 * told the tab and the fragment now on top, and the Tab enum marks the matching tab bar button as
 * selected.
 */
package net.velnelin.fragments;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.widget.ImageButton;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Stack;

import net.velnelin.R;

public class FragmentConstants {
    /**
     * Process-wide instance created lazily by getInstances. It outlives any one activity, so
     * initFragmentActivity replaces the stacks and the manager for each new activity.
     */
    private static FragmentConstants constants;
    /**
     * Keyed by Tab name. The bottom of each stack is the tab's root fragment, and the top is the
     * fragment shown while that tab is current.
     */
    private HashMap<String, Stack<CampusFragment>> mStacks;
    private FragmentManager fm;
    /**
     * Null until the first changeTab or popHomeFragment, and null again after reset.
     */
    private Tab mCurrentTab;
    private FragmentActivity mParent;

    private FragmentConstants() {
    }

    public Context getFragmentContext() {
        return mParent;
    }

    public FragmentManager getFragmentManager() {
        return fm;
    }

    /**
     * Starts with a fresh map, so stacks from an earlier activity are dropped. The home root is
     * then added through addTabFragment, hidden.
     */
    public void initFragmentActivity(FragmentActivity parent) {
        mParent = parent;
        mStacks = new HashMap<>();
        fm = mParent.getSupportFragmentManager();
        initStack();
    }

    /**
     * synchronized so two threads cannot both see null and create two instances.
     */
    public synchronized static FragmentConstants getInstances() {
        if (constants == null) {
            constants = new FragmentConstants();
        }
        return constants;
    }

    private FragmentChangeListener mChangeListener;

    public void setOnFragmentChangeListener(FragmentChangeListener listener) {
        mChangeListener = listener;
    }

    /**
     * Never returns null: a tab with no stack gets an empty one stored under its name, so later
     * pushes and size checks share that same object.
     */
    public Stack<CampusFragment> peekFragmentStack(Tab tab) {
        Stack<CampusFragment> stack;
        if (mStacks.containsKey(tab.toString())) {
            stack = mStacks.get(tab.toString());
        } else {
            stack = new Stack<>();
            mStacks.put(tab.toString(), stack);
        }
        return stack;
    }

    /**
     * Reads the top without removing it; on an empty stack, get(-1) throws.
     */
    public CampusFragment getCurrentFragment() {
        Stack<CampusFragment> stack = peekFragmentStack(mCurrentTab);
        return stack.get(stack.size() - 1);
    }

    private void putFragmentToStack(Tab tab, CampusFragment fragment) {
        if (mStacks.containsKey(tab.toString())) {
            mStacks.get(tab.toString()).add(fragment);
        } else {
            Stack<CampusFragment> stack = new Stack<>();
            stack.add(fragment);
            mStacks.put(tab.toString(), stack);
        }
    }

    //第一时间添加的fragment到容器内
    private void initStack() {
        addTabFragment(Tab.TAB_HOME, Tab.TAB_HOME.fragment);
    }

    public int getFragmentStackSize() {
        Stack<CampusFragment> stack = peekFragmentStack(mCurrentTab);
        if (stack == null || stack.size() == 0) {
            return 0;
        }
        return stack.size();
    }

    //返回上一个fragment
    public boolean popBackFragment() {
        boolean back = false;
        Stack<CampusFragment> stack = peekFragmentStack(mCurrentTab);
        // The root is never popped. With [A, B, C] it removes C, shows B, tells the listener B and
        // returns true. With only [A] nothing changes, and false tells the caller the back press
        // was not used here.
        if (stack.size() > 1) {
            CampusFragment destory = stack.pop();
            if (stack.size() != 0) {
                FragmentTransaction ft = fm.beginTransaction();
                ft.remove(destory);
                ft.show(stack.lastElement());
                ft.commit();
                if (mChangeListener != null) {
                    mChangeListener.changeFragment(mCurrentTab, stack.lastElement());
                }
                back = true;
            }
        }
        return back;
    }

    /**
     * Works on the home stack whatever tab is current. It neither hides the current tab's top nor
     * changes mCurrentTab, yet the listener is given mCurrentTab together with the home root.
     */
    public boolean popBackInitFragment() {
        Stack<CampusFragment> stack = peekFragmentStack(Tab.TAB_HOME);
        if (stack.size() != 0) {
            FragmentTransaction ft = fm.beginTransaction();
            ft.show(stack.firstElement());
            ft.commit();
            // Each popped fragment is removed in its own transaction. For [H, X, Y], Y and then X
            // are removed, H stays shown and true is returned; an empty home stack returns false
            // before any of this.
            while (stack.size() != 1) {
                CampusFragment destory = stack.pop();
                if (stack.size() == 0) {
                    return false;
                }
                FragmentTransaction fth = fm.beginTransaction();
                fth.remove(destory);
                fth.commit();
            }
            if (mChangeListener != null) {
                mChangeListener.changeFragment(mCurrentTab, stack.lastElement());
            }
            return true;
        }
        return false;
    }

    /**
     * Called after a change with the tab and the fragment that is now on top of that tab's stack.
     */
    public interface FragmentChangeListener {
        void changeFragment(Tab tab, CampusFragment fragment);
    }

    /**
     * Root of the TAB_MY stack, or null while that stack is still empty.
     */
    public CampusFragment getChatFragment() {
        Stack<CampusFragment> stack = peekFragmentStack(Tab.TAB_MY);
        if (stack.size() != 0) {
            return stack.firstElement();
        }
        return null;
    }

    /**
     * Collapses the given tab's stack to its root, shows the root and makes the tab current. An
     * empty stack leaves everything as it was, including the current tab.
     */
    public void popHomeFragment(Tab tab) {
        Stack<CampusFragment> stack = peekFragmentStack(tab);
        if (stack.size() != 0) {
            CampusFragment first = stack.firstElement();
            while (stack.size() != 1) {
                CampusFragment frag = stack.pop();
                FragmentTransaction ft = fm.beginTransaction();
                ft.remove(frag);
                ft.commit();
            }
            FragmentTransaction ft = fm.beginTransaction();
            ft.show(first);
            ft.commit();
            //先hide掉当前的fragment
            FragmentTransaction transaction = fm.beginTransaction();
            // Skipped when the tab is already current, because that tab's top is now the root that
            // was just shown.
            if (mCurrentTab != null && !tab.compare(mCurrentTab)) {
                transaction.hide(peekFragmentStack(mCurrentTab).lastElement());
            }
            transaction.commit();
            mCurrentTab = tab;
            mCurrentTab.select(mParent);
            if (mChangeListener != null) {
                mChangeListener.changeFragment(tab, first);
            }
        }
    }

    /**
     * Filed under the tab and added with the tab's name as tag, but left hidden; it appears only
     * once changeTab or popHomeFragment shows it.
     */
    public void addTabFragment(Tab tab, CampusFragment fragment) {
        putFragmentToStack(tab, fragment);
        FragmentTransaction ft = fm.beginTransaction();
        ft.add(R.id.container_fragment, fragment, tab.name);
        ft.hide(fragment);
        ft.commit();
    }

    /**
     * The old top is read before the new fragment goes onto the stack, so the fragment hidden is
     * the previous top. For example, [A] becomes [A, B] with A hidden, B shown and the listener
     * told B.
     */
    public void pushFragment(CampusFragment fragment) {
        FragmentTransaction ft = fm.beginTransaction();
        ft.add(R.id.container_fragment, fragment);
        if (mCurrentTab != null) {
            CampusFragment currentFragment = peekFragmentStack(mCurrentTab).lastElement();
            ft.hide(currentFragment);
        }
        ft.show(fragment);
        ft.commit();
        putFragmentToStack(mCurrentTab, fragment);
        if (mChangeListener != null) {
            mChangeListener.changeFragment(mCurrentTab, fragment);
        }
    }

    /**
     * Same steps as pushFragment(CampusFragment) but without telling the listener.
     */
    public void pushFragmentQuietly(CampusFragment fragment) {
        FragmentTransaction ft = fm.beginTransaction();
        ft.add(R.id.container_fragment, fragment);
        if (mCurrentTab != null) {
            CampusFragment currentFragment = peekFragmentStack(mCurrentTab).lastElement();
            ft.hide(currentFragment);
        }
        ft.show(fragment);
        ft.commit();
        putFragmentToStack(mCurrentTab, fragment);
    }

    /**
     * With hide false, the previous top stays shown under the new fragment. changeTab uses this on
     * a tab's first visit, where the stack is empty and lastElement would throw.
     */
    public void pushFragment(CampusFragment fragment, boolean hide) {
        FragmentTransaction ft = fm.beginTransaction();
        ft.add(R.id.container_fragment, fragment);
        if (hide && mCurrentTab != null) {
            CampusFragment currentFragment = peekFragmentStack(mCurrentTab).lastElement();
            ft.hide(currentFragment);
        }
        ft.show(fragment);
        ft.commit();
        putFragmentToStack(mCurrentTab, fragment);

        if (mChangeListener != null) {
            mChangeListener.changeFragment(mCurrentTab, fragment);
        }
    }

    public String getCurrentTab() {
        return mCurrentTab.name;
    }

    public void changeTab(Tab tab) {
        // Only a different tab causes work, and tabs are compared by name. With no current tab,
        // any tab is taken.
        if (mCurrentTab == null || !tab.compare(mCurrentTab)) {
            FragmentTransaction transaction = fm.beginTransaction();
            if (mCurrentTab != null) {
                Fragment fragment = peekFragmentStack(mCurrentTab).lastElement();
                transaction.hide(fragment);
            }
            transaction.commit();
            mCurrentTab = tab;
            mCurrentTab.select(mParent);
            // A tab's root fragment is added only on its first visit, when its stack is empty.
            // Later visits show whatever is on top, so a tab keeps its depth across switches.
            if (peekFragmentStack(tab).size() == 0) {
                FragmentConstants.getInstances().pushFragment(tab.fragment, false);
            } else {
                FragmentTransaction showTrans = fm.beginTransaction();
                CampusFragment currentFragment = peekFragmentStack(tab).lastElement();
                showTrans.show(currentFragment);
                showTrans.commit();
                if (mChangeListener != null) {
                    mChangeListener.changeFragment(tab, currentFragment);
                }
            }
        }
    }

    /**
     * Clears only the current tab; stacks and fragments stay. The next changeTab hides nothing and
     * always switches.
     */
    public void reset() {
        mCurrentTab = null;
    }

    /**
     * Each constant ties a name (the stack key and the tag used by addTabFragment) to its tab,
     * button and label ids and to a root fragment. That fragment is made once when the enum loads,
     * so the same instance serves every activity.
     */
    public enum Tab {
        TAB_HOME("home", R.id.tab_home, R.id.tab_home_button, R.id.tab_home_text, new HomeFragment()),
        TAB_RANK("rank", R.id.tab_rank, R.id.tab_rank_button, R.id.tab_rank_text, new RankFragment()),
        TAB_PUBLISH("publish", R.id.tab_publish, R.id.tab_publish_button, R.id.tab_publish_text, null),
        TAB_MSG("msg", R.id.tab_message, R.id.tab_message_button, R.id.tab_message_text, new MessageFragment(), true),
        TAB_MY("my", R.id.tab_my, R.id.tab_my_button, R.id.tab_my_text, new MyFragment());

        /**
         * True only for TAB_MSG, set by the six-argument constructor; nothing in this file reads
         * it.
         */
        public boolean checkLogin;
        public String name;
        public int id;
        public int buttonId;
        public int textid;
        public CampusFragment fragment;

        Tab(String name, int id, int buttoId, int textid, CampusFragment _fragment) {
            this.name = name;
            this.id = id;
            this.buttonId = buttoId;
            this.textid = textid;
            fragment = _fragment;
        }

        Tab(String name, int id, int buttoId, int textid, CampusFragment _fragment, boolean checkLogin) {
            this.name = name;
            this.id = id;
            this.textid = textid;
            this.buttonId = buttoId;
            fragment = _fragment;
            this.checkLogin = checkLogin;
        }

        public String toString() {
            return name;
        }

        /**
         * Equal names count as the same tab.
         */
        public boolean compare(Tab _tab) {
            return _tab.toString().equals(name);
        }

        /**
         * Clears the selected state on every tab's button and label, then sets it on this tab's.
         * refreshDrawableState makes each button redraw for its new state, and a label id of -1 is
         * skipped.
         */
        public void select(FragmentActivity activity) {
            for (Tab tab : values()) {
                ImageButton button = (ImageButton) activity.findViewById(tab.buttonId);
                button.setSelected(false);
                button.refreshDrawableState();
                if (tab.textid != -1) {
                    TextView text = (TextView) activity.findViewById(tab.textid);
                    text.setSelected(false);
                }
            }
            ImageButton button = (ImageButton) activity.findViewById(buttonId);
            button.setSelected(true);
            button.refreshDrawableState();
            if (textid != -1) {
                TextView text = (TextView) activity.findViewById(textid);
                text.setSelected(true);
            }
        }
    }
}
