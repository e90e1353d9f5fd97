package com.obdera.school.golessons.util;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

/**
 * Parses a server reply into its bean with Gson; a reply that does not parse gives null.
 * The type parameter is only a label some callers write; parse is static so raw uses keep its type.
 */
public class GsonParser<T> {

    private static final Gson GSON = new Gson();

    public static <E> E parse(String json, Class<E> cls) {
        try {
            return GSON.fromJson(json, cls);
        } catch (JsonParseException e) {
            return null;
        }
    }
}
