// Stand-in for the chat SDK's message: a text from the current chat user to a peer, with its send time.
package com.hyphenate.chat;

public class EMMessage {
    private final String from;
    private final String to;
    private final long msgTime;
    private final EMTextMessageBody body;

    private EMMessage(String from, String to, EMTextMessageBody body) {
        this.from = from;
        this.to = to;
        this.body = body;
        this.msgTime = System.currentTimeMillis();
    }

    public static EMMessage createTxtSendMessage(String text, String to) {
        return new EMMessage(EMClient.getInstance().getCurrentUser(), to, new EMTextMessageBody(text));
    }

    public String getFrom() {
        return from;
    }

    public String getTo() {
        return to;
    }

    public long getMsgTime() {
        return msgTime;
    }

    public EMTextMessageBody getBody() {
        return body;
    }
}
