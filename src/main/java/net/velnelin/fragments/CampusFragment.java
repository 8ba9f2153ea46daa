package net.velnelin.fragments;

import android.support.v4.app.Fragment;

import net.velnelin.entity.User;

/**
 * Base of the tab fragments: StructureActivity hands them the login result, the picked image and
 * the message refresh.
 */
public abstract class CampusFragment extends Fragment {

    public abstract void loginCallback(String from, User user);

    public void refresh() {
    }

    public void imageCallback(String path) {
    }
}
