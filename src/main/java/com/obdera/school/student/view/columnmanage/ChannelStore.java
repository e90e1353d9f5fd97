/*
 * Reads and writes course columns in the "column" table through one shared instance. A read
 * returns the rows with the given selected flag, sorted by orderId. A write inserts one row per
 * item and uses the item's list position as its orderId. Saving doesn't delete anything first, so
 * rewriting the lists needs clearChannels beforehand; otherwise the old rows stay next to the new
 * ones.
 */
package com.obdera.school.student.view.columnmanage;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

/**
 * The course columns kept in ColumnDbHelper's "column" table: the user's columns (selected 1) and
 * the others (selected 0), each in its saved order.
 */
public class ChannelStore {
    private static ChannelStore instance;
    private final ColumnDbHelper helper;

    private ChannelStore(ColumnDbHelper helper) {
        this.helper = helper;
    }

    /**
     * The helper is used only on the first call; later calls return the existing instance and
     * ignore their argument.
     */
    public static synchronized ChannelStore getInstance(ColumnDbHelper helper) {
        if (instance == null) instance = new ChannelStore(helper);
        return instance;
    }

    public List<ChannelItem> getUserChannels() {
        return query("1");
    }

    public List<ChannelItem> getOtherChannels() {
        return query("0");
    }

    private List<ChannelItem> query(String selected) {
        List<ChannelItem> items = new ArrayList<ChannelItem>();
        Cursor cursor = helper.getReadableDatabase().rawQuery(
                "select id, name from column where selected = ? order by orderId", new String[]{selected});
        while (cursor.moveToNext()) items.add(new ChannelItem(cursor.getString(0), cursor.getString(1)));
        cursor.close();
        return items;
    }

    public void clearChannels() {
        // Deletes every row, the user's columns and the others alike.
        helper.getWritableDatabase().delete("column", null, null);
    }

    public void saveUserChannels(List<ChannelItem> items) {
        save(items, 1);
    }

    public void saveOtherChannels(List<ChannelItem> items) {
        save(items, 0);
    }

    private void save(List<ChannelItem> items, int selected) {
        SQLiteDatabase db = helper.getWritableDatabase();
        for (int i = 0; i < items.size(); i++) {
            ContentValues values = new ContentValues();
            values.put("id", items.get(i).getId());
            values.put("name", items.get(i).getName());
            // orderId is the list index, so items saved at positions 0, 1 and 2 come back in that
            // order on the next read.
            values.put("orderId", i);
            values.put("selected", selected);
            db.insert("column", null, values);
        }
    }
}
