/*
 * Shows a chapter list in a popup as wide as the screen and half as tall. The adapter is built
 * once from the given list, and item clicks go straight to the listener the caller passes in.
 */
package com.obdera.school.faq.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.obdera.school.R;
import com.obdera.school.faq.adapter.ChapterListAdapter;
import com.obdera.school.faq.entity.ChapterInfo;

import java.util.List;

public class ChapterSelectPopup extends PopupWindow {

	public ChapterSelectPopup(Activity context, List<ChapterInfo> chapters,
			AdapterView.OnItemClickListener listener) {
		super(context);
		View view = ((LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
				R.layout.select_chapter_list_layout, null);

		// Display sizes are read in pixels from the activity's window manager. For example, a
		// 1080x1920 screen gives a popup 1080 wide and 960 high.
		@SuppressWarnings("deprecation")
		int screenHeight = context.getWindowManager().getDefaultDisplay()
				.getHeight();

		@SuppressWarnings("deprecation")
		int screenWidth = context.getWindowManager().getDefaultDisplay()
				.getWidth();

		setContentView(view);

		ListView chapterList = (ListView) view.findViewById(R.id.chapter_list);
		ListAdapter chapterAdapter = new ChapterListAdapter(context, chapters);
		chapterList.setAdapter(chapterAdapter);
		chapterList.setOnItemClickListener(listener);

		this.setWidth(screenWidth);
		this.setHeight(screenHeight / 2);
		this.setAnimationStyle(R.style.AnimBottom);
		this.update();
		// The background is a ColorDrawable of color 0, which is fully transparent, so the popup
		// draws no colored backdrop of its own.
		setBackgroundDrawable(new ColorDrawable(0));
		this.setOutsideTouchable(false);
		// The popup is made focusable so that its list takes touches and key events while it is
		// shown.
		this.setFocusable(true);

	}
}
