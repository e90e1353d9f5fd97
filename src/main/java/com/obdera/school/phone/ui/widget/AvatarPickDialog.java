/*
 * Bottom sheet dialog with three rows: take photo, choose from album and cancel. It is built in
 * code as a vertical list of inflated rows, with a divider before the cancel row. onCreate builds
 * the rows, then sizes the window to the display width and pins it to the bottom. Both photo
 * actions close the dialog first. Request code 28 is used for the permission requests and for the
 * gallery result, so the host activity must handle 28 in both callbacks.
 */
package com.obdera.school.phone.ui.widget;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obdera.frame.util.DensityUtil;
import com.obdera.school.phone.ui.widget.BottomDialog;
import com.obdera.school.R;
import com.obdera.school.phone.ui.PersonalInfoActivity;

import java.util.List;

public class AvatarPickDialog extends BottomDialog {
	public static final int primaryColor = Color.parseColor("#1f92ff");
	
	/**
	 * Label and text color for one row; createItemView reads both, while setItems reads only the
	 * text.
	 */
	public static class ActionItem {
		public String text;
		public int textColor;
		public ActionItem(String text, int textColor) {
			this.text = text;
			this.textColor = textColor;
		}
	}

	private LinearLayout container;
	Activity activity;
	public AvatarPickDialog(Context context) {
		super(context);
		// Throws ClassCastException unless the context is an Activity, which the permission
		// requests and startActivityForResult need.
		activity = (Activity) context;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initViews();
		// Runs after initViews so the content view already exists when the window is sized.
		setAttributes(getWindow().getWindowManager().getDefaultDisplay().getWidth(), Gravity.BOTTOM);
	}
	
	private void initViews() {
		container = new LinearLayout(getContext());
		container.setOrientation(LinearLayout.VERTICAL);
		container.setBackgroundColor(Color.parseColor("#e7e7e7"));
		View takePhotoView = createItemView(new ActionItem("拍照", primaryColor));
		View choosePhotoView = createItemView(new ActionItem("从相册选择", primaryColor));
		View cancelView = createItemView(new ActionItem("取消", Color.parseColor("#333333")));
		
		cancelView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		
		takePhotoView .setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dismiss();
				openCamera();
			}
		});
		
		choosePhotoView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dismiss();
				openGallery();
			}
		});
		
		// Child order is fixed: take photo 0, album 1, divider 2, cancel 3. setItems and
		// getItemView depend on these indices.
		container.addView(takePhotoView);
		container.addView(choosePhotoView);
		// Leaves a 15 dp gap above the cancel row, e.g. 30 px at density 2; the line itself is 1
		// px tall.
		container.addView(createDivider((int) (15 * DensityUtil.density)));
		container.addView(cancelView);
		setContentView(container);
	}
	
	/**
	 * Does nothing unless the host is a PersonalInfoActivity. Without camera permission it only
	 * requests it with code 28, so the flow has to continue in the host's permission callback.
	 * With permission it calls the host's initTitleBar.
	 */
	public void openCamera() {
		if (activity instanceof PersonalInfoActivity) {
			if (ContextCompat.checkSelfPermission(activity, Manifest.permission.CAMERA) == PackageManager.PERMISSION_DENIED) {
				ActivityCompat.requestPermissions(activity, new String[] { Manifest.permission.CAMERA }, 28);
			} else {
				((PersonalInfoActivity) activity).initTitleBar();
			}
		}
	}

	/**
	 * The index follows the order set in initViews: 2 returns the divider, which has no item_name
	 * view, and an index above 3 returns null.
	 */
	public View getItemView(int itemIndex) {
		return container.getChildAt(itemIndex);
	}
	
	/**
	 * Relabels rows by position, skipping the divider, so items.get(2) is never read. With two
	 * items only the photo rows change; with four items, item 3 relabels cancel. Colors are not
	 * changed. Call it only after onCreate, because container is null until initViews runs.
	 */
	public void setItems(List<ActionItem> items) {
		if  (items == null || items.isEmpty()) return;
		
		int itemSize = items.size();
		int childCount = container.getChildCount();
		
		for (int i=0; i<childCount; i++) {
			// index 2 is the divider
			if (i == 2) continue;
			
			if (i < itemSize) {
				ActionItem ai = items.get(i);
				View itemView = getItemView(i);
				TextView nv = (TextView) itemView.findViewById(R.id.item_name);
				nv.setText(ai.text);
			}
		}
		
		container.requestLayout();
	}
	
	/**
	 * Reuses the personal-info row layout but hides its line and arrow, then centers a bold label
	 * with 8 dp vertical padding and no compound drawables.
	 */
	private View createItemView(ActionItem item) {
		View view = View.inflate(getContext(), R.layout.phone_personal_item, null);
		View line = view.findViewById(R.id.line);
		line.setVisibility(View.GONE);
		view.setBackgroundResource(R.drawable.phone_btn_my_info_sex);
		RelativeLayout.LayoutParams lineLp = (RelativeLayout.LayoutParams) line.getLayoutParams();
		lineLp.leftMargin = 0;
		View iv = view.findViewById(R.id.iv_arrow);
		iv.setVisibility(View.INVISIBLE);
		TextView nameView = (TextView) view.findViewById(R.id.item_name);
		nameView.setPadding(0, (int) (8 * DensityUtil.density), 0, (int) (8 * DensityUtil.density));
		nameView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
		nameView.setTextColor(item.textColor);
		nameView.setText(item.text);
		nameView.setGravity(Gravity.CENTER);
		nameView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
		RelativeLayout.LayoutParams itemNameLp = (RelativeLayout.LayoutParams) nameView.getLayoutParams();
		itemNameLp.addRule(RelativeLayout.CENTER_IN_PARENT);
		return view;
	}
	
	private View createDivider(int marginTop) {
		View divider = new View(getContext());
		divider.setBackgroundColor(Color.parseColor("#cccccc"));
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1);
		lp.topMargin = marginTop;
		divider.setLayoutParams(lp);
		return divider;
	}

	/**
	 * Unlike openCamera, this runs for any host. Without write-storage permission it only requests
	 * it. With permission it starts ACTION_GET_CONTENT for any image type, and the result arrives
	 * in the host's onActivityResult under code 28.
	 */
	public void openGallery() {
		if (ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_DENIED) {
			ActivityCompat.requestPermissions(activity, new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE }, 28);
		} else {
			Intent photoPickerIntent = new Intent();
			photoPickerIntent.setType("image/*");
			photoPickerIntent.setAction(Intent.ACTION_GET_CONTENT);
			activity.startActivityForResult(photoPickerIntent, 28);
		}
	}
}
