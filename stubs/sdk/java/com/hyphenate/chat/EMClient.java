/*
 * Working replacement of the Hyphenate SDK's com.hyphenate.chat.EMClient: login and logout of the
 * chat account, and the chat and call managers, all carried between users' apps through the stub
 * server's relay (stub.relay.RelayClient, relay account "easemob:" + user name). The relay has no
 * passwords: any password logs in. Messages and conversations are kept in memory for this process.
 * Calls return at once; the network work and every callback (EMCallBack, EMMessageListener,
 * EMCallStateChangeListener) run in order on one background "hyphenate" thread, as the real SDK
 * reports off the main thread.
 */
package com.hyphenate.chat;

import android.content.Context;

import com.hyphenate.EMCallBack;
import com.hyphenate.EMError;

import org.json.JSONObject;

import java.io.IOException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

import stub.relay.RelayClient;

public class EMClient {

    static final String ACCOUNT_PREFIX = "easemob:";

    private static EMClient instance;

    public static synchronized EMClient getInstance() {
        if (instance == null) {
            instance = new EMClient();
        }
        return instance;
    }

    final ExecutorService worker = Executors.newSingleThreadExecutor(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread t = new Thread(r, "hyphenate");
            t.setDaemon(true);
            return t;
        }
    });

    private final EMChatManager chatManager = new EMChatManager(this);
    private final EMCallManager callManager = new EMCallManager(this);
    private Context appContext;
    private volatile RelayClient relay;
    private volatile String currentUser;
    private volatile String currentUserNick;

    private EMClient() {
    }

    public void init(Context context, EMOptions options) {
        appContext = context.getApplicationContext();
    }

    Context getContext() {
        return appContext;
    }

    public EMChatManager chatManager() {
        return chatManager;
    }

    public EMCallManager callManager() {
        return callManager;
    }

    public void login(final String username, String password, final EMCallBack callback) {
        worker.execute(new Runnable() {
            @Override
            public void run() {
                if (relay != null) {
                    callback.onError(EMError.USER_ALREADY_LOGIN, "User is already login");
                    return;
                }
                final RelayClient[] self = new RelayClient[1];
                relay = self[0] = new RelayClient(ACCOUNT_PREFIX + username, new RelayClient.Listener() {
                    @Override
                    public void onStarted(final boolean ok, final String error) {
                        worker.execute(new Runnable() {
                            @Override
                            public void run() {
                                if (relay != self[0]) return;
                                if (ok) {
                                    currentUser = username;
                                    callback.onSuccess();
                                } else {
                                    relay = null;
                                    callback.onError(EMError.SERVER_NOT_REACHABLE, error);
                                }
                            }
                        });
                    }

                    @Override
                    public void onEvent(final JSONObject event) {
                        worker.execute(new Runnable() {
                            @Override
                            public void run() {
                                if (relay == self[0]) handleEvent(event);
                            }
                        });
                    }
                });
                relay.start();
            }
        });
    }

    public void logout(boolean unbindToken, final EMCallBack callback) {
        worker.execute(new Runnable() {
            @Override
            public void run() {
                callManager.onLogout();
                if (relay != null) {
                    relay.stop();
                    relay = null;
                }
                currentUser = null;
                chatManager.clear();
                if (callback != null) callback.onSuccess();
            }
        });
    }

    boolean isConnected() {
        return currentUser != null && relay != null;
    }

    public String getCurrentUser() {
        return currentUser;
    }

    /** Keeps the nick name of the logged-in user; false when nobody is logged in. */
    public boolean updateCurrentUserNick(String nickname) {
        if (currentUser == null) return false;
        currentUserNick = nickname;
        return true;
    }

    /** Runs on the worker thread. */
    private void handleEvent(JSONObject event) {
        String type = event.optString("type");
        String from = stripAccount(event.optString("from"));
        JSONObject data = event.optJSONObject("data");
        if (data == null) data = new JSONObject();
        if ("chat".equals(type)) {
            chatManager.onMessageEvent(from, data);
        } else if (type.startsWith("call")) {
            callManager.onCallEvent(type, from, data);
        }
    }

    static String stripAccount(String relayAccount) {
        return relayAccount.startsWith(ACCOUNT_PREFIX) ? relayAccount.substring(ACCOUNT_PREFIX.length()) : relayAccount;
    }

    /**
     * Sends one event to a user (on the worker thread); returns the relay's answer, or null when
     * nobody is logged in or the relay could not be reached.
     */
    JSONObject send(String toUser, String type, JSONObject data) {
        RelayClient r = relay;
        if (r == null) return null;
        try {
            return r.send(ACCOUNT_PREFIX + toUser, type, data);
        } catch (IOException e) {
            System.err.println("EMClient: " + type + " to " + toUser + " failed: " + e);
            return null;
        }
    }
}
