/*
 * Working replacement of the Hyphenate SDK's com.hyphenate.chat.EMMessage for one-to-one text
 * messages with String extension attributes. EMChatManager.sendMessage carries it through the
 * stub server's relay; the other user's app receives it with the same id, time, text and
 * attributes.
 */
package com.hyphenate.chat;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class EMMessage {

    public enum Direct {
        SEND,
        RECEIVE
    }

    private String msgId;
    private long msgTime;
    private String from;
    private String to;
    private Direct direct;
    private EMMessageBody body;
    private final Map<String, String> attributes = new HashMap<>();
    private volatile boolean unread;

    private EMMessage() {
    }

    /** A text message from the logged-in user to username. */
    public static EMMessage createTxtSendMessage(String content, String username) {
        EMMessage message = new EMMessage();
        message.msgId = UUID.randomUUID().toString();
        message.msgTime = System.currentTimeMillis();
        message.from = EMClient.getInstance().getCurrentUser();
        message.to = username;
        message.direct = Direct.SEND;
        message.body = new EMTextMessageBody(content);
        return message;
    }

    static EMMessage createReceived(String msgId, long msgTime, String from, String to, EMMessageBody body) {
        EMMessage message = new EMMessage();
        message.msgId = msgId;
        message.msgTime = msgTime;
        message.from = from;
        message.to = to;
        message.direct = Direct.RECEIVE;
        message.body = body;
        message.unread = true;
        return message;
    }

    /**
     * getMsgId, getTo, isUnread and setUnread are package-private in this stub, while the SDK's
     * EMMessage makes them public, so code outside com.hyphenate.chat cannot call them.
     */
    String getMsgId() {
        return msgId;
    }

    public long getMsgTime() {
        return msgTime;
    }

    public String getFrom() {
        return from;
    }

    String getTo() {
        return to;
    }

    public Direct direct() {
        return direct;
    }

    public EMMessageBody getBody() {
        return body;
    }

    boolean isUnread() {
        return unread;
    }

    void setUnread(boolean unread) {
        this.unread = unread;
    }

    public void setAttribute(String key, String value) {
        attributes.put(key, value);
    }

    Map<String, String> attributes() {
        return attributes;
    }

    public String getStringAttribute(String key, String defaultValue) {
        String value = attributes.get(key);
        return value == null ? defaultValue : value;
    }

    @Override
    public String toString() {
        return "msg{from:" + from + ", to:" + to + " body:" + body + "}";
    }
}
