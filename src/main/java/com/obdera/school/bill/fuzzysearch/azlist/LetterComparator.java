package com.obdera.school.bill.fuzzysearch.azlist;

import com.obdera.school.bill.bean.ItemEntity;

import java.util.Comparator;

/** Orders companies A to Z by first letter, "#" last, then by name. */
public class LetterComparator implements Comparator<ItemEntity> {
    @Override
    public int compare(ItemEntity a, ItemEntity b) {
        boolean hashA = "#".equals(a.getLetter()), hashB = "#".equals(b.getLetter());
        if (hashA != hashB) return hashA ? 1 : -1;
        int c = a.getLetter().compareTo(b.getLetter());
        return c != 0 ? c : a.getValue().compareTo(b.getValue());
    }
}
