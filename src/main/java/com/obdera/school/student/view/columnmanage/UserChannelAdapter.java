package com.obdera.school.student.view.columnmanage;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * The user's own columns: a ColumnAdapter that knows whether it is in edit mode and whether its
 * list differs from the one it was given.
 */
public class UserChannelAdapter extends ColumnAdapter {
    private final List<ChannelItem> initialItems;
    boolean editMode;

    public UserChannelAdapter(Context context, List<ChannelItem> items) {
        super(context, items);
        initialItems = new ArrayList<ChannelItem>(items);
    }

    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
        notifyDataSetChanged();
    }

    public boolean isListChanged() {
        return !initialItems.equals(items);
    }
}
