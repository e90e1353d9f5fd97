/*
 * Preference keys for the saved bottom tab and popup choices.
 */
package com.obdera.school.ts.lesson;

public class SelectionKeys {


    public static String popSelectedKey = "PopSelected";
    public static String bottomSelectedKey = "BottomSelected";

}
