package com.obdera.school.bill.bean;

import java.io.Serializable;
import java.util.List;

/** A company in the A-Z list: id, name, first letter and the pinyin of its name. */
public class ItemEntity implements Serializable {
    private final String mID;
    private final String value;
    private final String letter;
    private final List<String> pinyin;

    public ItemEntity(String mID, String value, String letter, List<String> pinyin) {
        this.mID = mID;
        this.value = value;
        this.letter = letter;
        this.pinyin = pinyin;
    }

    public String getmID() { return mID; }
    public String getValue() { return value; }
    public String getLetter() { return letter; }
    public List<String> getPinyin() { return pinyin; }
}
