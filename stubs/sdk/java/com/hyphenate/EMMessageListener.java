/*
 * Working replacement (with com.hyphenate.chat.EMChatManager) of the Hyphenate SDK's
 * com.hyphenate.EMMessageListener. Received chat messages arrive through the stub server's relay
 * and are reported to onMessageReceived on the SDK's background thread. The relay carries no read
 * or delivery receipts, commands or message changes, so the other methods are never called.
 */
package com.hyphenate;

import com.hyphenate.chat.EMMessage;

import java.util.List;

public interface EMMessageListener {

    void onMessageReceived(List<EMMessage> messages);

    void onCmdMessageReceived(List<EMMessage> messages);

    void onMessageRead(List<EMMessage> messages);

    void onMessageDelivered(List<EMMessage> messages);

    void onMessageChanged(EMMessage message, Object change);
}
