/*
 * Stub backend (stubs/server): the server-info config the splash fetches; its hosts point at this server. Its
 * version is the app's own unless a run sets the system property stub.config.version (stub.config.<key> for any key).
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;

class ConfigApi {

    ConfigApi(StubServer s) {
        s.route("resource/Config/ServerInfo_*", req -> {
            JsonObject config = s.store.data.getAsJsonObject("config").deepCopy();
            for (String key : new java.util.ArrayList<>(config.keySet())) {
                if (System.getProperty("stub.config." + key) != null) config.addProperty(key, System.getProperty("stub.config." + key));
            }
            JsonArray url = new JsonArray();
            for (String type : new String[]{"app", "resource", "upload", "share_user"}) {
                JsonObject host = new JsonObject();
                host.addProperty("type", type);
                host.addProperty("host", s.base() + ("share_user".equals(type) ? "/share/user/{0}" : "/"));
                url.add(host);
            }
            config.add("url", url);
            return new StubServer.RawReply(config.toString().getBytes(StandardCharsets.UTF_8), "application/json");
        });
    }
}
