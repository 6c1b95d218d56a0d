/*
 * Parses JSON with one shared Gson instance and returns null instead of throwing when the text
 * does not fit the class.
 */
package com.eltator.gamesdk.utils;

import com.google.gson.Gson;

public class JsonUtils {
    private static final Gson gson = new Gson();

    public static <T> T fromJson(String json, Class<T> clazz) {
        try {
            return gson.fromJson(json, clazz);
        } catch (Exception e) {
            return null;
        }
    }
}
