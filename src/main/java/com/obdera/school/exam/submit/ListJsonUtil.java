/*
 * Serializes a list to JSON with Gson, returning an empty string for a list that ListUtil reports
 * as empty.
 */
package com.obdera.school.exam.submit;

import com.google.gson.Gson;
import com.obdera.school.golessons.util.ListUtil;

import java.util.List;

public class ListJsonUtil {

    public static String toJson(List<?> data) {
        if (ListUtil.isNotEmpty(data)) {
            Gson parser = new Gson();
            return parser.toJson(data);
        }
        return "";
    }

}
