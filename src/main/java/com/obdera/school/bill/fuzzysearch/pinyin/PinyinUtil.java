package com.obdera.school.bill.fuzzysearch.pinyin;

import android.icu.text.Transliterator;

import java.util.ArrayList;
import java.util.List;

/** The pinyin of each character of a name (the platform's Han-Latin transliteration), for A-Z sorting and search. */
public class PinyinUtil {
    private static Transliterator transliterator;

    public static List<String> getPinyinList(String text) {
        List<String> result = new ArrayList<>();
        if (text == null) return result;
        if (transliterator == null) transliterator = Transliterator.getInstance("Han-Latin; Latin-ASCII");
        for (int i = 0; i < text.length(); i++) {
            String py = transliterator.transliterate(String.valueOf(text.charAt(i))).trim();
            if (!py.isEmpty()) result.add(py);
        }
        return result;
    }
}
