// Stand-in for the chat SDK's client: an in-memory chat service inside the process. A log-in makes the
// user (the app's loginAccount) the current chat user; the chat manager keeps every user's conversations.
package com.hyphenate.chat;

import com.hyphenate.EMCallBack;
import com.hyphenate.EMConnectionListener;

import java.util.ArrayList;
import java.util.List;

public class EMClient {
    private static final EMClient instance = new EMClient();

    private final EMChatManager chatManager = new EMChatManager();
    private final List<EMConnectionListener> listeners = new ArrayList<EMConnectionListener>();
    private String currentUser;

    public static EMClient getInstance() {
        return instance;
    }

    public EMChatManager chatManager() {
        return chatManager;
    }

    public void addConnectionListener(EMConnectionListener listener) {
        listeners.add(listener);
    }

    public void login(String user, String password, EMCallBack callback) {
        currentUser = user;
        for (EMConnectionListener listener : new ArrayList<EMConnectionListener>(listeners)) {
            listener.onConnected();
        }
        callback.onSuccess();
    }

    public void logout(boolean unbindToken) {
        currentUser = null;
    }

    public String getCurrentUser() {
        return currentUser;
    }
}
