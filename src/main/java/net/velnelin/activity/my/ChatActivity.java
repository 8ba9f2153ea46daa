/*
 * One-to-one text chat built on the Hyphenate chat client. The visible lines are rebuilt from the
 * local conversation in every onResume and after each send. Each rebuild also marks the whole
 * conversation as read. Each line shows the sender, the time and then the message text.
 */
package net.velnelin.activity.my;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMMessage;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import net.velnelin.R;
import net.velnelin.activity.home.ImageHeadActivity;

/**
 * 与 "userId"（对方登录账号）的聊天，标题为 "name"
 */
public class ChatActivity extends ImageHeadActivity {

    private String userId;
    private String name;
    private EditText content;
    /**
     * The adapter keeps this list, so it is cleared and refilled in place rather than replaced.
     */
    private List<String> messages = new ArrayList<>();
    private ArrayAdapter<String> adapter;
    /**
     * Message times are shown as month-day hour:minute, for example "03-07 14:05".
     */
    private SimpleDateFormat format = new SimpleDateFormat("MM-dd HH:mm", Locale.CHINA);

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat_layout);
        userId = getIntent().getStringExtra("userId");
        name = getIntent().getStringExtra("name");
        content = (EditText) findViewById(R.id.content);
        findViewById(R.id.send).setOnClickListener(this);
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, messages);
        ((ListView) findViewById(R.id.list)).setAdapter(adapter);
    }

    @Override
    protected void onStart() {
        super.onStart();
        initViewStyle(name);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading on resume picks up messages that arrived while the screen was not in front.
        loadMessages();
    }

    private void loadMessages() {
        // The conversation is looked up by the peer's login account held in userId.
        EMConversation conversation = EMClient.getInstance().chatManager().getConversation(userId);
        messages.clear();
        for (EMMessage message : conversation.getAllMessages()) {
            // Messages from the peer are labeled with the "name" extra; every other message is
            // labeled 我.
            String from = TextUtils.equals(message.getFrom(), userId) ? name : "我";
            messages.add(from + "  " + format.format(new Date(message.getMsgTime())) + "\n"
                    + message.getBody().getMessage());
        }
        // Showing the conversation counts as reading it, so every message in it is marked read.
        conversation.markAllMessagesAsRead();
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void perform(View v) {
        if (v.getId() == R.id.send) {
            String text = content.getText().toString();
            // Text that is only whitespace is rejected, but valid text is sent untrimmed.
            if (TextUtils.isEmpty(text.trim())) {
                Toast.makeText(this, "请输入消息内容", Toast.LENGTH_SHORT).show();
                return;
            }
            // After the message is sent to userId, the input is cleared and the list is reloaded
            // so the new message appears at once.
            EMClient.getInstance().chatManager().sendMessage(EMMessage.createTxtSendMessage(text, userId));
            content.setText("");
            loadMessages();
        }
    }
}
