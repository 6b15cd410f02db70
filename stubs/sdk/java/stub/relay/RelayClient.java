/*
 * Part of the SDK stand-ins (not an SDK class): the client of the stub server's relay, shared by
 * the working replacements of Agora signaling (io.agora.NativeAgoraAPI) and of the Hyphenate SDK
 * (com.hyphenate.*).
 *
 * Protocol (base URL from System.getProperty("app.server")):
 *   POST {base}/relay/send  body {"from":acct,"to":acct,"type":"...","data":{...}}
 *        queues the event for "to" (or, for "to" = "#channel:NAME", for every member of that
 *        channel except the sender); answers {"online":true|false,...}.
 *   GET  {base}/relay/poll?account=X  answers the JSON array of pending events for X and marks X
 *        online.
 * One poll thread per client asks every 500 ms and hands each event to the listener on that
 * thread.
 */
package stub.relay;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

public class RelayClient {

    public interface Listener {
        /** The first poll answered (ok) or failed (error text); called once, on the poll thread. */
        void onStarted(boolean ok, String error);

        /** One relayed event: {"from","to","type","data"}; called on the poll thread. */
        void onEvent(JSONObject event);
    }

    private static final long POLL_INTERVAL_MS = 500;

    private final String account;
    private final Listener listener;
    private volatile boolean running;
    private Thread pollThread;

    public RelayClient(String account, Listener listener) {
        this.account = account;
        this.listener = listener;
    }

    public String getAccount() {
        return account;
    }

    public synchronized void start() {
        if (running) return;
        running = true;
        pollThread = new Thread(new Runnable() {
            @Override
            public void run() {
                pollLoop();
            }
        }, "relay-poll-" + account);
        pollThread.setDaemon(true);
        pollThread.start();
    }

    /** Stops polling; events still queued on the server stay there. */
    public synchronized void stop() {
        running = false;
        if (pollThread != null) {
            pollThread.interrupt();
            pollThread = null;
        }
    }

    public boolean isRunning() {
        return running;
    }

    private void pollLoop() {
        boolean first = true;
        while (running) {
            try {
                JSONArray events = new JSONArray(request("GET",
                        "/relay/poll?account=" + URLEncoder.encode(account, "UTF-8"), null));
                if (first) {
                    first = false;
                    listener.onStarted(true, null);
                }
                for (int i = 0; i < events.length() && running; i++) {
                    listener.onEvent(events.getJSONObject(i));
                }
            } catch (IOException | JSONException e) {
                if (first) {
                    // The first poll decides the login: a relay that cannot be reached fails it.
                    running = false;
                    listener.onStarted(false, e.toString());
                    return;
                }
            }
            try {
                Thread.sleep(POLL_INTERVAL_MS);
            } catch (InterruptedException e) {
                return;
            }
        }
    }

    /**
     * Sends one event and returns the server's answer ({"online":...} and, for channel joins,
     * "members"). Blocks on the network: call it off the main thread.
     */
    public JSONObject send(String to, String type, JSONObject data) throws IOException {
        try {
            JSONObject body = new JSONObject();
            body.put("from", account);
            body.put("to", to);
            body.put("type", type);
            body.put("data", data == null ? new JSONObject() : data);
            String reply = request("POST", "/relay/send", body.toString());
            return reply.trim().isEmpty() ? new JSONObject() : new JSONObject(reply);
        } catch (JSONException e) {
            throw new IOException(e);
        }
    }

    private static String request(String method, String path, String body) throws IOException {
        String base = System.getProperty("app.server");
        if (base == null || base.isEmpty()) {
            throw new IOException("app.server is not set: no relay to reach");
        }
        HttpURLConnection conn = (HttpURLConnection) new URL(base + path).openConnection();
        try {
            conn.setConnectTimeout(5000);
            conn.setReadTimeout(10000);
            conn.setRequestMethod(method);
            if (body != null) {
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type", "application/json; charset=utf-8");
                OutputStream out = conn.getOutputStream();
                out.write(body.getBytes("UTF-8"));
                out.close();
            }
            int code = conn.getResponseCode();
            if (code != 200) {
                throw new IOException("relay answered HTTP " + code + " for " + path);
            }
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream buf = new ByteArrayOutputStream();
            byte[] b = new byte[4096];
            int n;
            while ((n = in.read(b)) != -1) {
                buf.write(b, 0, n);
            }
            in.close();
            return buf.toString("UTF-8");
        } finally {
            conn.disconnect();
        }
    }
}
