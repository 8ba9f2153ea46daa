// Stand-in for the chat SDK's chat manager: the conversations of every user, kept in memory and keyed
// by user and peer. A sent message lands, read, in the sender's conversation with the receiver and,
// unread, in the receiver's conversation with the sender.
package com.hyphenate.chat;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class EMChatManager {
    private final Map<String, Map<String, EMConversation>> byUser = new HashMap<String, Map<String, EMConversation>>();

    EMChatManager() {
    }

    /** Conversations are held in memory all along, so there is nothing to read in. */
    public void loadAllConversations() {
    }

    /** The current user's conversations that hold messages, keyed by peer. */
    public synchronized Map<String, EMConversation> getAllConversations() {
        Map<String, EMConversation> all = new LinkedHashMap<String, EMConversation>();
        for (Map.Entry<String, EMConversation> entry : of(EMClient.getInstance().getCurrentUser()).entrySet()) {
            if (entry.getValue().size() > 0) {
                all.put(entry.getKey(), entry.getValue());
            }
        }
        return all;
    }

    /** The current user's conversation with peer, created when there is none yet. */
    public synchronized EMConversation getConversation(String peer) {
        return conversation(EMClient.getInstance().getCurrentUser(), peer);
    }

    public synchronized void sendMessage(EMMessage message) {
        conversation(message.getFrom(), message.getTo()).add(message, false);
        conversation(message.getTo(), message.getFrom()).add(message, true);
    }

    private EMConversation conversation(String user, String peer) {
        Map<String, EMConversation> conversations = of(user);
        EMConversation conversation = conversations.get(peer);
        if (conversation == null) {
            conversation = new EMConversation();
            conversations.put(peer, conversation);
        }
        return conversation;
    }

    private Map<String, EMConversation> of(String user) {
        Map<String, EMConversation> conversations = byUser.get(user);
        if (conversations == null) {
            conversations = new LinkedHashMap<String, EMConversation>();
            byUser.put(user, conversations);
        }
        return conversations;
    }
}
