/*
 * Returns true only for a non-null list of size zero; a null list gives false.
 */
package com.obdera.school.education.helper;

import java.util.List;

/**
 * List工具类，统一处理一些常用的list方法调用
 */

public class ListUtils {

    public static boolean isEmpty(List<?> data){
        if (data != null && data.size() == 0) {
            return true;
        }
        return false;
    }

}
