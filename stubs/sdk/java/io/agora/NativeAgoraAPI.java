/*
 * Working replacement of the Agora signaling SDK's io.agora.NativeAgoraAPI. It carries logins,
 * invites (send, accept, refuse, end), channel joins and leaves, instant messages and channel
 * messages between users' apps through the stub server's relay (stub.relay.RelayClient).
 *
 * Relay accounts are "agora:" + the signaling account; a channel is addressed as
 * "#channel:" + its name, and the server keeps channel membership from the channelJoin and
 * channelLeave events and fans channel events out to the other members.
 * Calls return at once; the network work and every CallBack run in order on one background
 * "signaling" thread, as the real SDK raises its callbacks off the main thread.
 * The event types and their data fields are listed in the server's relay description
 * (invite, inviteReceived, inviteAccept, inviteRefuse, inviteEnd, instant, channelMessage,
 * channelJoin, channelLeave).
 */
package io.agora;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

import stub.relay.RelayClient;

public class NativeAgoraAPI {

    /** onInviteFailed: the invited account is not online (or the relay could not be reached). */
    public static final int ECODE_INVITE_E_NOT_ONLINE = 1;
    /** onInviteFailed: the invite got neither an accept nor a refusal in time. */
    public static final int ECODE_INVITE_E_TIMEOUT = 2;

    /** An invite nobody answers fails after this long. */
    static final long INVITE_TIMEOUT_MS = 50 * 1000;

    private static final String ACCOUNT_PREFIX = "agora:";
    private static final String CHANNEL_PREFIX = "#channel:";

    private final ScheduledExecutorService worker = Executors.newSingleThreadScheduledExecutor(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread t = new Thread(r, "agora-signaling");
            t.setDaemon(true);
            return t;
        }
    });

    private volatile CallBack callBack = new CallBack();
    // The fields below are only touched on the worker thread.
    private RelayClient relay;
    private String account;
    private int uid;
    private final Set<String> joinedChannels = new HashSet<>();
    /** Per channel: the accounts this side invited that have neither accepted nor refused yet. */
    private final Map<String, Set<String>> openInvites = new HashMap<>();
    /** Per "channel/account": the current invite, so an old invite's timer cannot fail a new one. */
    private final Map<String, Object> inviteTokens = new HashMap<>();

    public NativeAgoraAPI(Context context, String appId) {
    }

    public void callbackSet(CallBack callBack) {
        this.callBack = callBack;
    }

    /** Logs in by account: this app then receives what is sent to the account. */
    public void login(String appId, final String account, String token, final int uid, String deviceID) {
        worker.execute(new Runnable() {
            @Override
            public void run() {
                if (relay != null) {
                    if (account.equals(NativeAgoraAPI.this.account)) return;
                    doLogout();
                }
                NativeAgoraAPI.this.account = account;
                NativeAgoraAPI.this.uid = uid;
                final RelayClient[] self = new RelayClient[1];
                relay = self[0] = new RelayClient(ACCOUNT_PREFIX + account, new RelayClient.Listener() {
                    @Override
                    public void onStarted(final boolean ok, final String error) {
                        worker.execute(new Runnable() {
                            @Override
                            public void run() {
                                if (relay != self[0]) return;
                                if (!ok) {
                                    System.err.println("NativeAgoraAPI: login of " + account + " failed: " + error);
                                    relay = null;
                                    NativeAgoraAPI.this.account = null;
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

    public void logout() {
        worker.execute(new Runnable() {
            @Override
            public void run() {
                if (relay == null) return;
                doLogout();
            }
        });
    }

    private void doLogout() {
        for (String channel : new ArrayList<>(joinedChannels)) {
            send(CHANNEL_PREFIX + channel, "channelLeave", channelData(channel));
        }
        joinedChannels.clear();
        openInvites.clear();
        inviteTokens.clear();
        relay.stop();
        relay = null;
        account = null;
    }

    public void channelJoin(final String channelID) {
        worker.execute(new Runnable() {
            @Override
            public void run() {
                if (relay == null) return;
                JSONObject reply = send(CHANNEL_PREFIX + channelID, "channelJoin", channelData(channelID));
                if (reply == null) return;
                joinedChannels.add(channelID);
                // The server answers the members after the join, this account among them.
                JSONArray members = reply.optJSONArray("members");
                List<String> accounts = new ArrayList<>();
                List<Integer> uids = new ArrayList<>();
                if (members != null) {
                    for (int i = 0; i < members.length(); i++) {
                        JSONObject m = members.optJSONObject(i);
                        if (m == null) continue;
                        accounts.add(stripAccount(m.optString("account")));
                        uids.add(m.optInt("uid"));
                    }
                }
                int[] uidArray = new int[uids.size()];
                for (int i = 0; i < uidArray.length; i++) {
                    uidArray[i] = uids.get(i);
                }
                callBack.onChannelUserList(accounts.toArray(new String[0]), uidArray);
            }
        });
    }

    public void channelLeave(final String channelID) {
        worker.execute(new Runnable() {
            @Override
            public void run() {
                if (relay == null || !joinedChannels.remove(channelID)) return;
                send(CHANNEL_PREFIX + channelID, "channelLeave", channelData(channelID));
            }
        });
    }

    public void channelInviteUser(final String channelID, final String peer, final int peerUid) {
        worker.execute(new Runnable() {
            @Override
            public void run() {
                if (relay == null) return;
                final String key = channelID + "/" + peer;
                final Object token = new Object();
                inviteTokens.put(key, token);
                openInvitesOf(channelID).add(peer);
                JSONObject reply = send(ACCOUNT_PREFIX + peer, "invite", channelData(channelID));
                if (reply == null || !reply.optBoolean("online")) {
                    openInvitesOf(channelID).remove(peer);
                    inviteTokens.remove(key);
                    callBack.onInviteFailed(channelID, peer, peerUid, ECODE_INVITE_E_NOT_ONLINE);
                    return;
                }
                worker.schedule(new Runnable() {
                    @Override
                    public void run() {
                        // Still unanswered: the invite fails here. The invitee stays on the open
                        // list, so ending the invite later still closes its prompt.
                        if (inviteTokens.get(key) == token && openInvitesOf(channelID).contains(peer)) {
                            inviteTokens.remove(key);
                            callBack.onInviteFailed(channelID, peer, peerUid, ECODE_INVITE_E_TIMEOUT);
                        }
                    }
                }, INVITE_TIMEOUT_MS, TimeUnit.MILLISECONDS);
            }
        });
    }

    public void channelInviteAccept(final String channelID, final String peer, int peerUid) {
        worker.execute(new Runnable() {
            @Override
            public void run() {
                if (relay == null) return;
                send(ACCOUNT_PREFIX + peer, "inviteAccept", channelData(channelID));
            }
        });
    }

    public void channelInviteRefuse(final String channelID, final String peer, int peerUid) {
        worker.execute(new Runnable() {
            @Override
            public void run() {
                if (relay == null) return;
                send(ACCOUNT_PREFIX + peer, "inviteRefuse", channelData(channelID));
            }
        });
    }

    /**
     * Ends the invite for everybody else in the channel and for every account this side invited
     * to it that has not answered yet, whichever account is passed.
     */
    public void channelInviteEnd(final String channelID, final String account, final int uid) {
        worker.execute(new Runnable() {
            @Override
            public void run() {
                if (relay == null) return;
                send(CHANNEL_PREFIX + channelID, "inviteEnd", channelData(channelID));
                Set<String> open = openInvites.remove(channelID);
                if (open != null) {
                    for (String peer : open) {
                        inviteTokens.remove(channelID + "/" + peer);
                        send(ACCOUNT_PREFIX + peer, "inviteEnd", channelData(channelID));
                    }
                }
                callBack.onInviteEndByMyself(channelID, account, uid);
            }
        });
    }

    public void messageInstantSend(final String peer, int peerUid, final String msg, String msgID) {
        worker.execute(new Runnable() {
            @Override
            public void run() {
                if (relay == null) return;
                JSONObject data = new JSONObject();
                put(data, "uid", uid);
                put(data, "msg", msg);
                send(ACCOUNT_PREFIX + peer, "instant", data);
            }
        });
    }

    /** Goes to every member of the channel, the sender included, as the real SDK's does. */
    public void messageChannelSend(final String channelID, final String msg, String msgID) {
        worker.execute(new Runnable() {
            @Override
            public void run() {
                if (relay == null) return;
                JSONObject data = channelData(channelID);
                put(data, "msg", msg);
                send(CHANNEL_PREFIX + channelID, "channelMessage", data);
                callBack.onMessageChannelReceive(channelID, account, uid, msg);
            }
        });
    }

    /** Runs on the worker thread. */
    private void handleEvent(JSONObject event) {
        String type = event.optString("type");
        String peer = stripAccount(event.optString("from"));
        JSONObject data = event.optJSONObject("data");
        if (data == null) data = new JSONObject();
        String channel = data.optString("channel");
        int peerUid = data.optInt("uid");
        switch (type) {
            case "invite":
                callBack.onInviteReceived(channel, peer, peerUid);
                send(ACCOUNT_PREFIX + peer, "inviteReceived", channelData(channel));
                break;
            case "inviteReceived":
                callBack.onInviteReceivedByPeer(channel, peer, peerUid);
                break;
            case "inviteAccept":
                openInvitesOf(channel).remove(peer);
                inviteTokens.remove(channel + "/" + peer);
                break;
            case "inviteRefuse":
                openInvitesOf(channel).remove(peer);
                inviteTokens.remove(channel + "/" + peer);
                callBack.onInviteRefusedByPeer(channel, peer, peerUid);
                break;
            case "inviteEnd":
                callBack.onInviteEndByPeer(channel, peer, peerUid);
                break;
            case "instant":
                callBack.onMessageInstantReceive(peer, peerUid, data.optString("msg"));
                break;
            case "channelMessage":
                callBack.onMessageChannelReceive(channel, peer, peerUid, data.optString("msg"));
                break;
            case "channelJoin":
                callBack.onChannelUserJoined(peer, peerUid);
                break;
            case "channelLeave":
                callBack.onChannelUserLeaved(peer, peerUid);
                break;
            default:
                break;
        }
    }

    private Set<String> openInvitesOf(String channel) {
        Set<String> set = openInvites.get(channel);
        if (set == null) {
            set = new HashSet<>();
            openInvites.put(channel, set);
        }
        return set;
    }

    private JSONObject channelData(String channel) {
        JSONObject data = new JSONObject();
        put(data, "channel", channel);
        put(data, "uid", uid);
        return data;
    }

    private static void put(JSONObject o, String key, Object value) {
        try {
            o.put(key, value);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    private static String stripAccount(String relayAccount) {
        return relayAccount.startsWith(ACCOUNT_PREFIX) ? relayAccount.substring(ACCOUNT_PREFIX.length()) : relayAccount;
    }

    /** Returns the relay's answer, or null when the relay could not be reached. */
    private JSONObject send(String to, String type, JSONObject data) {
        try {
            return relay.send(to, type, data);
        } catch (IOException e) {
            System.err.println("NativeAgoraAPI: " + type + " to " + to + " failed: " + e);
            return null;
        }
    }

    /**
     * Signaling events. Every method does nothing unless overridden. They are raised on the
     * signaling thread (a background thread), as the real SDK's are.
     */
    public static class CallBack {

        public void onChannelUserJoined(String account, int uid) {
        }

        public void onChannelUserLeaved(String account, int uid) {
        }

        public void onChannelUserList(String[] accounts, int[] uids) {
        }

        public void onInviteReceived(String channelID, String account, int uid) {
        }

        public void onInviteReceivedByPeer(String channelID, String account, int uid) {
        }

        public void onInviteRefusedByPeer(String channelID, String account, int uid) {
        }

        public void onInviteFailed(String channelID, String account, int uid, int ecode) {
        }

        public void onInviteEndByPeer(String channelID, String account, int uid) {
        }

        public void onInviteEndByMyself(String channelID, String account, int uid) {
        }

        public void onMessageInstantReceive(String account, int uid, String msg) {
        }

        public void onMessageChannelReceive(String channelID, String account, int uid, String msg) {
        }
    }
}
