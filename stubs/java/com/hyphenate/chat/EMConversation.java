// Stand-in for the chat SDK's conversation: one user's messages with one peer, and how many are unread.
package com.hyphenate.chat;

import java.util.ArrayList;
import java.util.List;

public class EMConversation {
    private final List<EMMessage> messages = new ArrayList<EMMessage>();
    private int unread;

    EMConversation() {
    }

    synchronized void add(EMMessage message, boolean isUnread) {
        messages.add(message);
        if (isUnread) {
            unread++;
        }
    }

    synchronized int size() {
        return messages.size();
    }

    /** The messages, oldest first, as a copy taken now. */
    public synchronized List<EMMessage> getAllMessages() {
        return new ArrayList<EMMessage>(messages);
    }

    public synchronized int getUnreadMsgCount() {
        return unread;
    }

    public synchronized void markAllMessagesAsRead() {
        unread = 0;
    }
}
