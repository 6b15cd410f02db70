/*
 * Working replacement of the Hyphenate SDK's com.hyphenate.chat.EMChatManager: sends text messages
 * through the stub server's relay (event "chat" with msgId, msgTime, text and ext), receives the
 * other users' messages, keeps the conversations in memory for this process and tells the
 * EMMessageListeners on the SDK's background thread.
 */
package com.hyphenate.chat;

import com.hyphenate.EMMessageListener;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class EMChatManager {

    private final EMClient client;
    private final List<EMMessageListener> listeners = new CopyOnWriteArrayList<>();
    private final Map<String, EMConversation> conversations = new LinkedHashMap<>();

    EMChatManager(EMClient client) {
        this.client = client;
    }

    public void addMessageListener(EMMessageListener listener) {
        if (!listeners.contains(listener)) listeners.add(listener);
    }

    public void removeMessageListener(EMMessageListener listener) {
        listeners.remove(listener);
    }

    public synchronized Map<String, EMConversation> getAllConversations() {
        return new LinkedHashMap<>(conversations);
    }

    public synchronized EMConversation getConversation(String username, EMConversation.EMConversationType type,
                                                       boolean createIfNotExists) {
        EMConversation conversation = conversations.get(username);
        if (conversation == null && createIfNotExists) {
            conversation = new EMConversation(username);
            conversations.put(username, conversation);
        }
        return conversation;
    }

    /** Adds the message to its conversation at once and sends it on the SDK thread. */
    public void sendMessage(final EMMessage message) {
        getConversation(message.getTo(), EMConversation.EMConversationType.Chat, true).append(message);
        client.worker.execute(new Runnable() {
            @Override
            public void run() {
                JSONObject data = new JSONObject();
                JSONObject ext = new JSONObject();
                try {
                    data.put("msgId", message.getMsgId());
                    data.put("msgTime", message.getMsgTime());
                    data.put("text", ((EMTextMessageBody) message.getBody()).getMessage());
                    for (Map.Entry<String, String> entry : message.attributes().entrySet()) {
                        ext.put(entry.getKey(), entry.getValue());
                    }
                    data.put("ext", ext);
                } catch (JSONException e) {
                    throw new IllegalArgumentException(e);
                }
                // The relay keeps a message for a user who is offline until that user polls.
                client.send(message.getTo(), "chat", data);
            }
        });
    }

    /** Runs on the worker thread for a relayed "chat" event. */
    void onMessageEvent(String from, JSONObject data) {
        EMMessage message = EMMessage.createReceived(data.optString("msgId"), data.optLong("msgTime"), from,
                client.getCurrentUser(), new EMTextMessageBody(data.optString("text")));
        JSONObject ext = data.optJSONObject("ext");
        if (ext != null) {
            Iterator<String> keys = ext.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                message.setAttribute(key, ext.optString(key));
            }
        }
        getConversation(from, EMConversation.EMConversationType.Chat, true).append(message);
        List<EMMessage> received = Collections.singletonList(message);
        for (EMMessageListener listener : listeners) {
            listener.onMessageReceived(received);
        }
    }

    /** On logout the conversations of the user are dropped. */
    synchronized void clear() {
        conversations.clear();
    }
}
