package com.obdera.school.faq.util;

/** The category id a category code stands for (the code is the id). */
public class FaqCategoryHelper {
    public static int getCategoryId(String code) {
        return Integer.parseInt(code);
    }
}
