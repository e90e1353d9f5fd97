/*
 * Caches a week row's text view as the tag of WeekAdapter's recycled rows.
 */
package com.obdera.school.syllabus.adapter;

import android.widget.TextView;

class WeekViewHolder {
	public TextView textView;
}
