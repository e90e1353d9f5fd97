/*
 * Fills a fixed grid of four share targets, pairing each drawable in ICONS with the label at the
 * same index in LABELS.
 */
package com.obdera.school.phone.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obdera.school.R;

/**
 * 类说明:分享 adapter
 * 
 * 
 */

public class ShareGridAdapter extends BaseAdapter {

	/**
	 * ICONS and LABELS must keep the same length and order, because getCount uses ICONS.length and
	 * getView indexes both arrays with one position.
	 */
	private static final int[] ICONS = {R.drawable.ic_wechat_normal,
			R.drawable.ic_qq_normal, R.drawable.ic_qqzone_normal, R.drawable.ic_friend_normal };
	private static final String[] LABELS = { "微信", "QQ", "QQ空间", "朋友圈" };

	private Context context;

	public ShareGridAdapter(Context context) {
		super();
		this.context = context;
	}

	@Override
	public int getCount() {
		return ICONS.length;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Views are not recycled: a fresh cell is inflated on every call and convertView is
		// ignored.
		View view = View.inflate(context, R.layout.homework_pop_share, null);
		ImageView icon = (ImageView) view.findViewById(R.id.icon);
		TextView name=(TextView) view.findViewById(R.id.name);
		icon.setImageResource(ICONS[position]);
		name.setText(LABELS[position]);
		return view;
	}

}
