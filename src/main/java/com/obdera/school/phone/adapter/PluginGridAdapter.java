/*
 * Feeds a reorderable DynamicGridView with Pluger items, sizing each cell from the grid's current
 * dimensions and marking items that have new content with a badge. getView takes the context and
 * grid from its parent on each call and reuses a PluginViewHolder from the view tag. It then calls
 * bindView, which attaches the holder's five badge callbacks to the item and loads its icon from a
 * URL, a stored bitmap, a NetPluger icon or a drawable resource. Next, holder.checkNew asks the
 * item to check for news, and the item can answer through those callbacks to show or hide the
 * badge. For non-teachers the badge is then set again from read flags in AppPreferences.
 */
package com.obdera.school.phone.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obdera.frame.extra.BaseHolder;
import com.obdera.frame.log.DebugLog;
import com.obdera.frame.util.DensityUtil;
import com.obdera.school.R;
import com.obdera.school.phone.entity.NetPluger;
import com.obdera.school.phone.entity.PageExtra;
import com.obdera.school.phone.entity.Pluger;
import com.obdera.school.phone.session.AppPreferences;
import com.obdera.school.phone.ui.widget.dragview.DynamicGridView;
import com.obdera.school.phone.ui.widget.dragview.ReorderableAdapter;

/**
 * 功能说明: pluginadapter
 */

public class PluginGridAdapter extends ReorderableAdapter {

	private com.nostra13.universalimageloader.core.ImageLoader imageLoader;
	private com.nostra13.universalimageloader.core.DisplayImageOptions displayOptions;
	private com.nostra13.universalimageloader.core.listener.ImageLoadingListener imageListener;
	public static PluginGridAdapter instance;
	private Context context;
	private DynamicGridView gridView;

	@SuppressWarnings("deprecation")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// bindView sets holder.pluger and registers the holder's check callbacks on it each time.
		PluginViewHolder holder;
		View view = null;
		// The context is taken from the parent before a holder may be inflated, because the
		// PluginViewHolder constructor inflates with this field.
		context = parent.getContext();
		gridView = (DynamicGridView) parent;
		if (convertView == null) {
			holder = new PluginViewHolder((Pluger) getItem(position));
			view = holder.getRootView();
			view.setTag(holder);
		} else {
			holder = (PluginViewHolder) convertView.getTag();
			view = holder.getRootView();
		}

		// Cells are a quarter of the grid's width and its height divided by 3.5, so a 720×1050
		// grid gives 180×300 cells. Before the grid has been laid out, its size reads 0, and the
		// cells get 0 too.
		view.setLayoutParams(new AbsListView.LayoutParams((gridView.getWidth() / 4), (int) (gridView.getHeight()/3.5)));
		bindView(holder, getItem(position));
		// Icons are square: width/10 for teachers and width/12 otherwise, which is 72 px against
		// 60 px on a 720-px-wide grid.
		if(PageExtra.isTeacher()){
			int imageWidth = gridView.getWidth() / 10;
			holder.imageView.setLayoutParams(new LinearLayout.LayoutParams(imageWidth, imageWidth));
		}else{
			int imageWidth = gridView.getWidth() / 12;
			holder.imageView.setLayoutParams(new LinearLayout.LayoutParams(imageWidth, imageWidth));
		}
		
		// Runs after bindView, so the item already holds this holder's callbacks when it reports.
		holder.checkNew();
		
		// For non-teachers, this runs after checkNew and sets the badge directly. The badge shows
		// only when the item's name matches one of the five names and the preference key paired
		// with that name equals 1, with 0 as the default.
		if(!PageExtra.isTeacher()){
			Pluger pluger = (Pluger) getItem(position);
			 if(("考试".equals(pluger.getName())&&1 ==AppPreferences.getInstance().getInt("isPaperRead", 0)) ||
			        ("作业".equals(pluger.getName())&&1 ==AppPreferences.getInstance().getInt("isHwRead", 0)) ||
			        ("课堂记录".equals(pluger.getName())&&1 ==AppPreferences.getInstance().getInt("isPreviewRead", 0)) ||
			        ("任务".equals(pluger.getName())&&1 ==AppPreferences.getInstance().getInt("isDailyTaskRead", 0)) ||
			        ("消息".equals(pluger.getName())&&1 ==AppPreferences.getInstance().getInt("isNoticeRead", 0))){
			        holder.newMessageView.setVisibility(View.VISIBLE);
			    }else  holder.newMessageView.setVisibility(View.GONE);
		}

		return view;
	}

	// 绑定数据 绑定view view
	protected void bindView(BaseHolder<?, ?> holder, Object obj) {

		if (obj == null) {
			return;
		}
		Pluger pluger = (Pluger) obj;

		if (holder instanceof PluginViewHolder) {
			PluginViewHolder plugerVh = (PluginViewHolder) holder;
			// Callbacks are attached again on every bind, so when a recycled cell shows a
			// different item, that item's news checks update this cell's badge.
			plugerVh.pluger = pluger;
			pluger.setCheckNewInterface(plugerVh.checkNewCallback);
			pluger.setCheckExamNewsInterface(plugerVh.examNewsCallback);
			pluger.setCheckHomeWorkNewsInterface(plugerVh.homeworkNewsCallback);
			pluger.setCheckTaskNewsInterface(plugerVh.taskNewsCallback);
			pluger.setCheckPreviewNewsInterface(plugerVh.previewNewsCallback);
			String imageUrl = pluger.getImageUrl();
			if (!TextUtils.isEmpty(imageUrl)) {
				try {
					// The loader singleton is fetched on first use.
					if (imageLoader == null)
						imageLoader = com.nostra13.universalimageloader.core.ImageLoader.getInstance();
					imageLoader.displayImage(imageUrl,
							plugerVh.imageView, displayOptions,
							imageListener);
				} catch (Exception e) {
					e.printStackTrace();
				}

			} else {
				try {
					// A decoded or fetched bitmap is stored back on the item with setBitmap, so
					// later binds take this cached branch instead of decoding again.
					if (pluger.getBitmap() != null) {
						plugerVh.imageView.setImageBitmap(pluger.getBitmap());
					} else {
						if (pluger instanceof NetPluger) {
							Bitmap b = ((NetPluger) pluger).getIcon();
							pluger.setBitmap(b);
							plugerVh.imageView.setImageBitmap(b);
						} else {
							Bitmap b = BitmapFactory.decodeResource(
									DensityUtil.getResources(), pluger.getImageResource());
							plugerVh.imageView.setImageBitmap(b);
							pluger.setBitmap(b);
						}
					}
				} catch (Exception e) {
				}
			}
			plugerVh.textView.setText(pluger.getName());
		}
	}

	/**
	 * 功能:刷新适配器
	 */
	public static void refresh() {
		// Static, so code without a reference to the adapter can redraw the grid; it does nothing
		// while instance is null.
		if (instance != null)
			instance.notifyDataSetChanged();
	}
	/**
	 * gridview中的子项(圆点图标,图片,文字).
	 * 
	 */

	public class PluginViewHolder extends BaseHolder<Pluger, Object>
			implements View.OnClickListener {
		/**
		 * All five callbacks do the same thing, showing newMessageView on true and hiding it on
		 * false, so the badge reflects whichever check reported last.
		 */
		private Pluger.CheckNewInterface checkNewCallback = new Pluger.CheckNewInterface() {

			@Override
			public void CheckNewCallBack(boolean isShow) {
				if(isShow){
					newMessageView.setVisibility(View.VISIBLE);
				}else{
					newMessageView.setVisibility(View.GONE);
				}
			}
		};
		Pluger.CheckExamNewsInterface examNewsCallback = new Pluger.CheckExamNewsInterface() {

			@Override
			public void CheckExamNewsCallBack(boolean isShow) {
				if(isShow){
					newMessageView.setVisibility(View.VISIBLE);
				}else{
					newMessageView.setVisibility(View.GONE);
				}
			}
		};
		Pluger.CheckHomeWorkNewsInterface homeworkNewsCallback = new Pluger.CheckHomeWorkNewsInterface() {

			@Override
			public void CheckHomeWorkNewsCallBack(boolean isShow) {
				if(isShow){
					newMessageView.setVisibility(View.VISIBLE);
				}else{
					newMessageView.setVisibility(View.GONE);
				}
			}

		};
		Pluger.CheckTaskNewsInterface taskNewsCallback = new Pluger.CheckTaskNewsInterface() {
			
			@Override
			public void CheckTaskNewsCallBack(boolean isShow) {
				if(isShow){
					newMessageView.setVisibility(View.VISIBLE);
				}else{
					newMessageView.setVisibility(View.GONE);
				}
			}
		};
		Pluger.CheckPreviewNewsInterface previewNewsCallback = new Pluger.CheckPreviewNewsInterface() {
			
			@Override
			public void CheckPreviewNewsCallBack(boolean isShow) {
				if(isShow){
					newMessageView.setVisibility(View.VISIBLE);
				}else{
					newMessageView.setVisibility(View.GONE);
				}
			}
		};

		public ImageView imageView;
		public TextView textView;
		public Button deleteButton;
		public ImageView newMessageView;

		public Pluger pluger;


		public PluginViewHolder(Pluger pluger) {
			// Inflates with the outer adapter's context field, so getView must set that field
			// before it constructs a holder.
			super(View.inflate(context, R.layout.phone_grid_item, null));
			imageView = (ImageView) rootView
					.findViewById(R.id.phone_grid_item_image);
			textView = (TextView) rootView.findViewById(R.id.phone_grid_item_text);
			deleteButton = (Button) rootView
					.findViewById(R.id.phone_grid_item_delete);
			// The delete button and the badge start hidden; the badge appears only when a check or
			// a read flag turns it on.
			deleteButton.setVisibility(View.GONE);
			newMessageView = (ImageView) rootView.findViewById(R.id.phone_grid_item_new_message);
			newMessageView.setVisibility(View.GONE);
			// The first item gets its callbacks here, so they are already set before bindView
			// runs.
			this.pluger = pluger;
			this.pluger.setCheckNewInterface(checkNewCallback);
			this.pluger.setCheckExamNewsInterface(examNewsCallback);
			this.pluger.setCheckHomeWorkNewsInterface(homeworkNewsCallback);
			this.pluger.setCheckTaskNewsInterface(taskNewsCallback);
			this.pluger.setCheckPreviewNewsInterface(previewNewsCallback);

		}

		public void checkNew(){
			// An exception thrown by the item's check is swallowed here and does not propagate out
			// of getView.
			try {
				DebugLog.log("checkNew", pluger.getName());
				pluger.CheckHasNew();
			} catch (Exception e) {
			}
		}
		@Override
		public void onClick(View v) {
			// A click only sets the item's show flag to false; the badge view is not changed here.
			pluger.setShow(false);
		}

	}

}
