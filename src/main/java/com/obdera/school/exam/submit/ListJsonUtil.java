package com.obdera.school.exam.submit;

import com.b.a.f_2;
import com.obdera.school.golessons.util.ListUtil;

import java.util.List;

public class ListJsonUtil {

    /**
     * A list that ListUtil.isNotEmpty rejects yields "" rather than "[]".
     */
    public static String toJson(List<?> data) {
        if (ListUtil.isNotEmpty(data)) {
            f_2 parser = new f_2();
            String json = parser.a(data);
            return json;
        }
        return "";
    }

}
