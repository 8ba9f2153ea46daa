package net.velnelin;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** What the job tests of cases and people read and press on the screens. */
public abstract class CaseJobs extends ServerTest {

    /** The user's pull gesture: up loads the next page, down reloads page 1. */
    @SuppressWarnings("unchecked")
    protected static void pull(PullToRefreshBase view, boolean up) throws Exception {
        Field f = PullToRefreshBase.class.getDeclaredField("mOnRefreshListener2");
        f.setAccessible(true);
        PullToRefreshBase.OnRefreshListener2 l = (PullToRefreshBase.OnRefreshListener2) f.get(view);
        if (up) l.onPullUpToRefresh(view);
        else l.onPullDownToRefresh(view);
    }

    protected static int rows(PullToRefreshListView list) {
        return size(list.getRefreshableView());
    }

    protected static View row(PullToRefreshListView list, int i) {
        return row(list.getRefreshableView(), i);
    }

    /** The drawable resource last given to the image view with that id. */
    protected static int image(View v, int id) {
        return shadowOf(((ImageView) v.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    /** Presses a button of the dialog shown last. */
    protected static void answer(int button) {
        Dialog d = ShadowDialog.getLatestDialog();
        d.findViewById(button).performClick();
    }

    /** The activity the screen started last, checked by class. */
    protected static Intent started(Activity from, Class<?> cls) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(cls.getName(), next.getComponent().getClassName());
        return next;
    }
}
