/*
 * Working replacement (with EMClient) of the Hyphenate SDK's com.hyphenate.chat.EMOptions: the
 * options passed to EMClient.init. The relay stand-in needs none of them.
 */
package com.hyphenate.chat;

public class EMOptions {
}
