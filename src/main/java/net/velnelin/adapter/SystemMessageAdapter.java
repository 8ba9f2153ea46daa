/*
 * Shows push messages stored on the device through PushMessageService, with the content and date
 * on each row. The base class here takes a Runnable from requestData that hands the loaded list to
 * an OnDataCallback, instead of a network Call. Tapping a row marks its message as read, saves it
 * through the same service and redraws the list. Only page 1 ever returns data.
 */
package net.velnelin.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshAdapterViewBase;

import net.velnelin.CampusApplication;
import net.velnelin.R;
import net.velnelin.greendao.PushMessage;
import net.velnelin.greendao.PushMessageService;

public class SystemMessageAdapter extends BaseListView2Adapter<PushMessage>
{
    /**
     * Obtained once in the constructor and shared by data loading and by the read-marking in the
     * row clicks.
     */
    private PushMessageService pushMessageService;
    public SystemMessageAdapter(PullToRefreshAdapterViewBase pullToRefreshAdapterViewBase, Context context)
    {
        super(pullToRefreshAdapterViewBase, context);
        pushMessageService = PushMessageService.getService(context);
    }

    @Override
    public View createView(int position, PushMessage entity, View convertView, ViewGroup parent)
    {
        ViewHoler holer = null;
        if(convertView == null)
        {
            convertView = LayoutInflater.from(context).inflate(R.layout.system_message_item_layout,null);
            holer = new ViewHoler(convertView);
            convertView.setTag(holer);
        }else
        {
            holer = (ViewHoler)convertView.getTag();
        }
        // The row is bound to getItem(position), so the entity parameter is not read.
        holer.init(getItem(position));

        return convertView;
    }

    private class ViewHoler implements View.OnClickListener
    {
        private View view;
        private TextView time;
        private TextView content;
        private PushMessage pushMessage;
        public ViewHoler(View view)
        {
            this.view = view;
            content = (TextView)view.findViewById(R.id.content);
            time = (TextView)view.findViewById(R.id.time);
            view.setOnClickListener(this);
        }

        public void init(PushMessage pushMessage)
        {
            this.pushMessage = pushMessage;
            content.setText(pushMessage.getContent());
            time.setText(pushMessage.getDate());
        }

        @Override
        public void onClick(View v)
        {
            // The flag is set on the shown object, saved, and only then redrawn, so rows read from
            // the list show the updated message.
            pushMessage.setIsRead(true);
            pushMessageService.update(pushMessage);
            SystemMessageAdapter.this.notifyDataSetChanged();
        }
    }

    @Override
    protected Runnable requestData(final int page, final OnDataCallback callback) {
        // The Runnable does nothing until whoever receives it calls run, and that caller decides
        // the thread the database is read on.
        return new Runnable(){

            @Override
            public void run() {
                if(callback != null){
                    // The user id is looked up as a string. getLoginUser must not return null at this
                    // point. Page 1 holds all of them, so a later page brings none.
                    callback.onDataBack(page != 1 ? null : pushMessageService.getAllMessage("" + CampusApplication.getInstance().getLoginUser().getId()));
                }
            }
        };
    }
}
