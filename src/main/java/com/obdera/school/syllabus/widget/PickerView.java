/*
 * A NumberPicker whose values 0 to n-1 stand for the entries of a string list; setData must run
 * before the listener fires, since the listener looks the new value up in that list.
 */
package com.obdera.school.syllabus.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.NumberPicker;

import java.util.List;

/** A wheel of text values (hours, minutes); reports the value the user stops on. */
public class PickerView extends NumberPicker {

    public interface onSelectListener {
        void onSelect(String text);
    }

    private List<String> data;

    public PickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setData(List<String> data) {
        this.data = data;
        // The old labels are cleared before the range changes, so they are never shown against the
        // new range.
        setDisplayedValues(null);
        setMinValue(0);
        // The list needs at least one entry: maxValue is its last index.
        setMaxValue(data.size() - 1);
        setDisplayedValues(data.toArray(new String[0]));
    }

    /**
     * index is a position in the list passed to setData.
     */
    public void setSelected(int index) {
        setValue(index);
    }

    public void setOnSelectListener(final onSelectListener listener) {
        setOnValueChangedListener(new OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                // Maps the picker's new value back to its text; NumberPicker calls this for user
                // changes, not for setValue.
                listener.onSelect(data.get(newVal));
            }
        });
    }
}
