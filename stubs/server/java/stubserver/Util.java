/*
 * Stub backend (stubs/server): small helpers the area classes share — reply maps, paging, uploaded files.
 */
package stubserver;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class Util {

    private Util() {
    }

    /** A reply object from key/value pairs, in order. */
    static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    /** The page of a list that starts at the request's `start` (the number of items the app already holds). */
    static <T> List<T> page(List<T> all, StubServer.Req req, Store store) {
        int size = store.data.get("pageSize").getAsInt();
        int start = Math.max(0, toInt(req.get("start")));
        return new ArrayList<>(all.subList(Math.min(start, all.size()), Math.min(start + size, all.size())));
    }

    static int toInt(String s) {
        try {
            return s == null || s.trim().isEmpty() ? 0 : Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    static boolean empty(String s) {
        return s == null || s.isEmpty();
    }

    /** Stores the uploaded file part and answers its path; a failure reply when the part is missing. */
    static String upload(StubServer.Req req, Store store, String part) {
        byte[] bytes = req.files.get(part);
        if (bytes == null) throw new StubServer.ApiError(108, "没有上传文件");
        return store.saveFile(bytes, req.fileNames.get(part));
    }

    static Store.User user(Store store, String guid) {
        Store.User u = guid == null ? null : store.byGuid(guid);
        if (u == null) throw new StubServer.ApiError(109, "用户不存在");
        return u;
    }
}
