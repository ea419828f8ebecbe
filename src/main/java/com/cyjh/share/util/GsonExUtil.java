package com.cyjh.share.util;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

public class GsonExUtil {

    private static final Gson gson = new Gson();

    public static Gson getGson() {
        return gson;
    }

    /**
     * @return the object, null for empty or bad text
     */
    public static <T> T parsData(String text, Class<T> clazz) {
        try {
            return gson.fromJson(text, clazz);
        } catch (JsonParseException e) {
            return null;
        }
    }
}
