/*
 * Saves each custom push message as an unread message owned by the current user, stamped with the
 * local receipt time, then sends an app broadcast.
 */
package net.velnelin;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import cn.jpush.android.api.JPushInterface;
import net.velnelin.greendao.PushMessage;
import net.velnelin.greendao.PushMessageService;

/**
 * Stores a custom push message for the logged-in user (unread) and announces it with
 * MESSAGE_BROADCAST_ACTION.
 */
public class PushReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // Other push actions are ignored, and so are messages that arrive while no one is logged
        // in, because the saved message needs the logged-in user's id.
        if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction()) && CampusApplication.getInstance().checkLogin()) {
            String date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(new Date());
            // A null id is passed first and false marks the message unread; the user id is turned
            // into text by concatenating it with "".
            PushMessage message = new PushMessage(null, intent.getStringExtra(JPushInterface.EXTRA_MESSAGE), date, false,
                    "" + CampusApplication.getInstance().getLoginUser().getId());
            PushMessageService.getService(context).save(message);
            context.sendBroadcast(new Intent(CampusApplication.MESSAGE_BROADCAST_ACTION));
        }
    }
}
