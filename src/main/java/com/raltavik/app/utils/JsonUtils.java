package com.raltavik.app.utils;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.List;

/**
 * Gson 的 JSON 与对象互转。
 */
public class JsonUtils {

    private static final Gson gson = new Gson();

    public static String toJson(Object object) {
        return gson.toJson(object);
    }

    /** json 为空或不能解析成 clazz 时返回 null */
    public static <T> T fromJSON(Class<T> clazz, String json) {
        if (StringUtils.isEmpty(json)) {
            return null;
        }
        try {
            return gson.fromJson(json, clazz);
        } catch (JsonParseException e) {
            DebugLog.e("JsonUtils", "fromJSON: " + e.getMessage());
            return null;
        }
    }

    /**
     * 把 JSON 数组逐个转成 clazz；json 为空或 "null" 时返回空列表。返回的列表可以修改。
     */
    public static <T> List<T> getListFromJSON(Class<T> clazz, String json) {
        List<T> list = new ArrayList<>();
        if (StringUtils.isEmpty(json)) {
            return list;
        }
        JsonElement root = JsonParser.parseString(json);
        if (!root.isJsonArray()) {
            return list;
        }
        for (JsonElement element : root.getAsJsonArray()) {
            list.add(gson.fromJson(element, clazz));
        }
        return list;
    }
}
