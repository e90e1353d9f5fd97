/*
 * Popup that lists the given classes through ClassListAdapter and closes when its outer layout is
 * tapped. The constructor inflates the layout and finds the list and outer layout before it wires
 * the adapter and the click listener, because both of those steps use the found views. The window
 * matches its parent in width and height and has a transparent background.
 */
package com.obdera.school.course.popup;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.obdera.school.R;
import com.obdera.school.course.adapter.ClassListAdapter;
import com.obdera.school.sign.entity.ClassBean;

import java.util.List;

/**
 * 班级列表信息
 *
 */
public class ClassSelectPopup extends PopupWindow {
	private View           contentView;
	private Context        context;
	private ListView       listView;
	private LinearLayout   popLayout;
	/**
	 * The list is handed straight to the adapter; the popup and the adapter hold the same
	 * reference.
	 */
	private List<ClassBean> classes;

	public ClassSelectPopup(Context context, List<ClassBean> classes) {
		super(context);
		this.context = context;
		this.classes=classes;

		/*Find Views*/
		LayoutInflater mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		contentView = mInflater.inflate(R.layout.class_right_pop, null);
		listView = (ListView)contentView.findViewById(R.id.lv_group);
		popLayout = (LinearLayout)contentView.findViewById(R.id.ll_right_pop);

		/*Set Adapter*/
		setupAdapter();
		/*Add Click Listener*/
		setupClickListener();

		setContentView(contentView);
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
		// ColorDrawable(0) is fully transparent, so only the inflated layout is visible.
		setBackgroundDrawable(new ColorDrawable(0));
	};

	/*Set Adapter*/
	private void setupAdapter() {
		ClassListAdapter adapter = new ClassListAdapter(context,classes);
		listView.setAdapter(adapter);
	}

	/*Add Click Listener*/
	private void setupClickListener() {
		// Tapping the outer layout dismisses the whole popup.
		popLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
	}

}
