/*
 * Reuses the bottom sheet but swaps the date picker for a CityPicker sheet after the parent's
 * onCreate, so the window keeps its bottom placement and wraps the new sheet's height; OK passes
 * the picker's selection to the listener.
 */
package com.obdera.school.phone.ui.widget;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.obdera.school.phone.ui.widget.holder.CityPicker;

public class ListSheetDialog extends BottomDialog {
	CityPicker holder2;

	public ListSheetDialog(Context context) {
		super(context);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		holder2 = new CityPicker(getContext());
		setContentView(holder2.getView());
		holder2.getCancelView().setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				ListSheetDialog.this.dismiss();
			}
		});
	}

	/**
	 * holder2 is built in onCreate, so call this after the dialog has been created.
	 */
	public void setOnItemSelectedListener(final SimpleCallback<CityPicker.Selection2> listener) {
		holder2.getOkView().setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				ListSheetDialog.this.dismiss();
				if (listener != null)
					listener.onSelected(holder2.getDaysInMonth());
			}
		});
	}
}
