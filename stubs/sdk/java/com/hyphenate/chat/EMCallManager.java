/*
 * Working replacement of the Hyphenate SDK's com.hyphenate.chat.EMCallManager (voice calls only;
 * no audio flows). Call signals travel through the stub server's relay as events callInvite,
 * callRinging, callAccept, callReject, callEnd, callPause and callResume, each with the call id.
 *
 * Caller: makeVoiceCall raises CONNECTING; the callee's ringing raises CONNECTED, its answer
 * ACCEPTED; a refusal, busy callee, offline callee or hang-up raises DISCONNECTED (REJECTED,
 * ERROR_BUSY, ERROR_UNAVAILABLE, ERROR_NONE). Callee: an incoming call becomes the current
 * session and is announced with a broadcast (getIncomingCallBroadcastAction(), extras "from",
 * "to", "type" = "voice"); answerCall raises ACCEPTED. Ending or refusing raises DISCONNECTED on
 * both sides. pause/resumeVoiceTransfer raise VOICE_PAUSE/VOICE_RESUME on the other side.
 * Listeners are called on the SDK's background thread.
 */
package com.hyphenate.chat;

import android.content.Context;
import android.content.Intent;

import com.hyphenate.exceptions.EMNoActiveCallException;
import com.hyphenate.exceptions.EMServiceNotReadyException;
import com.hyphenate.exceptions.HyphenateException;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

public class EMCallManager {

    private static final String INCOMING_CALL_ACTION = "com.hyphenate.action.incomingcall";

    private final EMClient client;
    private final List<EMCallStateChangeListener> listeners = new CopyOnWriteArrayList<>();
    private volatile EMCallSession session;

    EMCallManager(EMClient client) {
        this.client = client;
    }

    public void addCallStateChangeListener(EMCallStateChangeListener listener) {
        if (!listeners.contains(listener)) listeners.add(listener);
    }

    public void removeCallStateChangeListener(EMCallStateChangeListener listener) {
        listeners.remove(listener);
    }

    public String getIncomingCallBroadcastAction() {
        return INCOMING_CALL_ACTION;
    }

    public EMCallSession getCurrentCallSession() {
        return session;
    }

    public synchronized void makeVoiceCall(final String username, String ext) throws EMServiceNotReadyException {
        if (!client.isConnected()) {
            throw new EMServiceNotReadyException("You are not logged in");
        }
        if (session != null) {
            throw new EMServiceNotReadyException("A call is already in progress");
        }
        final EMCallSession call = new EMCallSession(UUID.randomUUID().toString(), username, ext, false);
        session = call;
        client.worker.execute(new Runnable() {
            @Override
            public void run() {
                raise(EMCallStateChangeListener.CallState.CONNECTING, EMCallStateChangeListener.CallError.ERROR_NONE);
                JSONObject data = callData(call);
                put(data, "ext", call.getExt());
                put(data, "type", "voice");
                JSONObject reply = client.send(username, "callInvite", data);
                if (reply == null || !reply.optBoolean("online")) {
                    if (endSession(call)) {
                        raise(EMCallStateChangeListener.CallState.DISCONNECTED, EMCallStateChangeListener.CallError.ERROR_UNAVAILABLE);
                    }
                }
            }
        });
    }

    public synchronized void answerCall() throws EMNoActiveCallException {
        final EMCallSession call = session;
        if (call == null || !call.incoming || call.accepted) {
            throw new EMNoActiveCallException("No incoming call to answer");
        }
        call.accepted = true;
        client.worker.execute(new Runnable() {
            @Override
            public void run() {
                client.send(call.getRemoteName(), "callAccept", callData(call));
                raise(EMCallStateChangeListener.CallState.ACCEPTED, EMCallStateChangeListener.CallError.ERROR_NONE);
            }
        });
    }

    public synchronized void rejectCall() throws EMNoActiveCallException {
        final EMCallSession call = session;
        if (call == null || !call.incoming || call.accepted) {
            throw new EMNoActiveCallException("No incoming call to reject");
        }
        session = null;
        client.worker.execute(new Runnable() {
            @Override
            public void run() {
                JSONObject data = callData(call);
                put(data, "reason", "rejected");
                client.send(call.getRemoteName(), "callReject", data);
                raise(EMCallStateChangeListener.CallState.DISCONNECTED, EMCallStateChangeListener.CallError.REJECTED);
            }
        });
    }

    public synchronized void endCall() throws EMNoActiveCallException {
        final EMCallSession call = session;
        if (call == null) {
            throw new EMNoActiveCallException("No active call");
        }
        session = null;
        client.worker.execute(new Runnable() {
            @Override
            public void run() {
                client.send(call.getRemoteName(), "callEnd", callData(call));
                raise(EMCallStateChangeListener.CallState.DISCONNECTED, EMCallStateChangeListener.CallError.ERROR_NONE);
            }
        });
    }

    /**
     * Only a callPause signal goes to the peer and nothing is muted here, unlike the SDK, whose
     * pauseVoiceTransfer stops sending the local voice data.
     */
    public void pauseVoiceTransfer() throws HyphenateException {
        signalPeer("callPause");
    }

    public void resumeVoiceTransfer() throws HyphenateException {
        signalPeer("callResume");
    }

    /** Video calls only; a voice call has no camera. */
    public void switchCamera() {
    }

    private void signalPeer(final String type) throws EMNoActiveCallException {
        final EMCallSession call = session;
        if (call == null) {
            throw new EMNoActiveCallException("No active call");
        }
        client.worker.execute(new Runnable() {
            @Override
            public void run() {
                client.send(call.getRemoteName(), type, callData(call));
            }
        });
    }

    /** Runs on the worker thread when the user logs out: the current call ends. */
    void onLogout() {
        EMCallSession call = session;
        if (call != null && endSession(call)) {
            client.send(call.getRemoteName(), "callEnd", callData(call));
            raise(EMCallStateChangeListener.CallState.DISCONNECTED, EMCallStateChangeListener.CallError.ERROR_NONE);
        }
    }

    /** Runs on the worker thread. */
    void onCallEvent(String type, String from, JSONObject data) {
        String callId = data.optString("callId");
        EMCallSession call = session;
        if ("callInvite".equals(type)) {
            if (call != null) {
                JSONObject reply = new JSONObject();
                put(reply, "callId", callId);
                put(reply, "reason", "busy");
                client.send(from, "callReject", reply);
                return;
            }
            EMCallSession incoming = new EMCallSession(callId, from, data.optString("ext"), true);
            synchronized (this) {
                session = incoming;
            }
            client.send(from, "callRinging", callData(incoming));
            Context context = client.getContext();
            if (context != null) {
                Intent intent = new Intent(INCOMING_CALL_ACTION);
                intent.putExtra("from", from);
                intent.putExtra("to", client.getCurrentUser());
                intent.putExtra("type", data.optString("type", "voice"));
                context.sendBroadcast(intent);
            }
            return;
        }
        if (call == null || !call.getCallId().equals(callId) || !call.getRemoteName().equals(from)) return;
        switch (type) {
            case "callRinging":
                raise(EMCallStateChangeListener.CallState.CONNECTED, EMCallStateChangeListener.CallError.ERROR_NONE);
                break;
            case "callAccept":
                call.accepted = true;
                raise(EMCallStateChangeListener.CallState.ACCEPTED, EMCallStateChangeListener.CallError.ERROR_NONE);
                break;
            case "callReject":
                if (endSession(call)) {
                    raise(EMCallStateChangeListener.CallState.DISCONNECTED, "busy".equals(data.optString("reason"))
                            ? EMCallStateChangeListener.CallError.ERROR_BUSY : EMCallStateChangeListener.CallError.REJECTED);
                }
                break;
            case "callEnd":
                if (endSession(call)) {
                    raise(EMCallStateChangeListener.CallState.DISCONNECTED, EMCallStateChangeListener.CallError.ERROR_NONE);
                }
                break;
            case "callPause":
                raise(EMCallStateChangeListener.CallState.VOICE_PAUSE, EMCallStateChangeListener.CallError.ERROR_NONE);
                break;
            case "callResume":
                raise(EMCallStateChangeListener.CallState.VOICE_RESUME, EMCallStateChangeListener.CallError.ERROR_NONE);
                break;
            default:
                break;
        }
    }

    private synchronized boolean endSession(EMCallSession call) {
        if (session != call) return false;
        session = null;
        return true;
    }

    private void raise(EMCallStateChangeListener.CallState state, EMCallStateChangeListener.CallError error) {
        for (EMCallStateChangeListener listener : listeners) {
            listener.onCallStateChanged(state, error);
        }
    }

    private static JSONObject callData(EMCallSession call) {
        JSONObject data = new JSONObject();
        put(data, "callId", call.getCallId());
        return data;
    }

    private static void put(JSONObject o, String key, Object value) {
        try {
            o.put(key, value);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }
}
