/*
 * Working replacement (with EMMessage) of the Hyphenate SDK's com.hyphenate.chat.EMMessageBody:
 * the content of a message. Only text bodies exist here (EMTextMessageBody).
 */
package com.hyphenate.chat;

public abstract class EMMessageBody {
}
