/*
 * Turns bottom-bar view clicks into FragmentConstants.Tab switches made through the
 * FragmentConstants singleton. For tabs marked as needing login, it opens LoginActivity instead
 * when no user is logged in. init must run first, because it binds the host activity and listener
 * and selects the home tab.
 */
package net.velnelin.fragments;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import net.velnelin.CampusApplication;
import net.velnelin.activity.home.LoginActivity;
import net.velnelin.entity.Fields;

public class Tabs {

    private Activity context;

    public Tabs(Activity context) {
        this.context = context;
    }

    public void init(final FragmentActivity context, FragmentConstants.FragmentChangeListener listener) {
        FragmentConstants.getInstances().initFragmentActivity(context);
        FragmentConstants.getInstances().setOnFragmentChangeListener(listener);
        FragmentConstants.getInstances().changeTab(FragmentConstants.Tab.TAB_HOME);
    }

    public void onFragmentTab(final View v) {
        FragmentConstants.Tab selected = null;
        final int id = v.getId();
        // Linear search that matches the clicked view's id against each tab's id.
        for (FragmentConstants.Tab tab : FragmentConstants.Tab.values()) {
            if (tab.id == id) {
                selected = tab;
                break;
            }
        }
        boolean consume = false;
        // A tab that needs login switches only when a user is logged in; otherwise the login
        // screen opens and the current tab stays.
        if (selected.checkLogin) {
            if (checkLogin(selected.name)) {
                consume = true;
            }
        } else {
            consume = true;
        }
        if (consume) {
            FragmentConstants.getInstances().changeTab(selected);
        }
    }

    /**
     * Starts LoginActivity for a result, passing the tab name as "From", and returns false in that
     * case.
     */
    protected boolean checkLogin(String from) {
        if (!CampusApplication.getInstance().checkLogin()) {
            Intent intent = new Intent(context, LoginActivity.class);
            intent.putExtra("From", from);
            context.startActivityForResult(intent, Fields.LOGIN_REQUEST_CODE);
            return false;
        } else {
            return true;
        }
    }

}
