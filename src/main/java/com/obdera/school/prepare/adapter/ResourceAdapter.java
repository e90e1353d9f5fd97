/*
 * Shows resource entries with name, type, upload-date label, an icon loaded through Universal
 * Image Loader, and a choose label. An entry counts as chosen when its state is "1" or its id is
 * in the comma-separated string returned by the ResourceCallback. A chosen row shows a gray,
 * non-clickable label. Any other row shows a clickable one that passes the resource and its label
 * view to callback.onChoose. ImageLoadListener fades an icon in only the first time its URL
 * finishes loading.
 */
package com.obdera.school.prepare.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obdera.school.R;
import com.obdera.school.prepare.entity.gson.GsonResourceItem;
import com.obdera.simplelib.util.StringUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class ResourceAdapter extends BaseAdapter {
	List<GsonResourceItem.ResourceListEntity> resources = new ArrayList<GsonResourceItem.ResourceListEntity>();
	Activity activity;
	LayoutInflater inflater;
	public static class ResourceViewHolder {
		public TextView dateView;
		public TextView typeView;
		public TextView nameView;
		public TextView chooseView;
		public ImageView iconView;

	}

	private int displayMode = 1; 
	/**
	 * The library's process-wide singleton, fetched in initImageLoader.
	 */
	private com.nostra13.universalimageloader.core.ImageLoader imageLoader; // ImageLoader对象   
	private com.nostra13.universalimageloader.core.listener.ImageLoadingListener displayListener; // 图片加载监听
	/**
	 * Must be set through setCallback before rows are drawn, because isSelected and the choose
	 * click both call it.
	 */
	private ResourceCallback callback;
	
	public void setResources(List<GsonResourceItem.ResourceListEntity> resources) {
		// Only swaps the list reference; a redraw has to be requested separately.
		this.resources = resources;
	}
	
	/**
	 * getSelectedIds supplies the comma-separated ids that count as chosen. onChoose handles a tap
	 * on a row not yet chosen and gets the label view so it can update it.
	 */
	public interface ResourceCallback {
		public String getSelectedIds();
		public void onChoose(GsonResourceItem.ResourceListEntity resource, TextView chooseView); //处理选用的逻辑
	}

	public ResourceAdapter(Activity activity,
			List<GsonResourceItem.ResourceListEntity> resources, int displayMode) {
		this.activity = activity;
		this.resources = resources;
		this.inflater = LayoutInflater.from(activity);
		this.displayMode = displayMode;
		// Runs here so imageLoader and displayListener exist before the first getView.
		initImageLoader();
	}

	private void initImageLoader() {
		// Callers need the library configured before the first displayImage call.
		imageLoader = com.nostra13.universalimageloader.core.ImageLoader.getInstance();
		displayListener = new ImageLoadListener();
	}

	@Override
	public int getCount() {
		return resources.size();
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ResourceViewHolder viewHolder = null;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.resource_item, null);
			viewHolder = new ResourceViewHolder();
			viewHolder.dateView = (TextView) convertView
					.findViewById(R.id.resourceDate); 
			viewHolder.typeView = (TextView) convertView
					.findViewById(R.id.resourceType); 
			viewHolder.nameView = (TextView) convertView
					.findViewById(R.id.resourceName);
			viewHolder.chooseView = (TextView) convertView
					.findViewById(R.id.choose); 
			viewHolder.iconView = (ImageView) convertView
					.findViewById(R.id.resourceIcon);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ResourceViewHolder) convertView.getTag();
		}

		final GsonResourceItem.ResourceListEntity resource = resources.get(position);
		
		// For a null entry the row is returned without rebinding, so a recycled view keeps what it
		// showed before.
		if (resource != null) {
			viewHolder.nameView.setText(resource.getResourceName());
			viewHolder.typeView.setText(resource.getResourceType());
			viewHolder.dateView.setText("上传时间："+resource.getResourceDate());
			// An image is requested only for a non-empty URL. Otherwise any pending load is
			// cancelled and the icon is cleared.
			if(StringUtils.isNotEmpty(resource.getImgUrl())){
				imageLoader.displayImage(resource.getImgUrl(), viewHolder.iconView, displayListener);
			} else {
				imageLoader.cancelDisplayTask(viewHolder.iconView);
				viewHolder.iconView.setImageDrawable(null);
			}
			// Final copy so the click listener below can reach the holder's label view.
			final ResourceViewHolder holder = viewHolder;
			
			// State "1" marks the row chosen whatever ids the callback returns; otherwise
			// isSelected decides.
			if("1".equals(resource.getResourceState())|| isSelected(resource.getResourceID())){
				viewHolder.chooseView.setText("已选用");
				viewHolder.chooseView.setClickable(false);
				viewHolder.chooseView.setTextColor(activity.getResources().getColor(R.color.gray));
			} else {
				viewHolder.chooseView.setTextColor(activity.getResources().getColor(R.color.title_bar_bg_color));
				viewHolder.chooseView.setClickable(true);
				viewHolder.chooseView.setText("选用");
				// A new listener is set on each bind, so the click always carries the resource
				// this row now shows.
				holder.chooseView.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						callback.onChoose(resource, holder.chooseView);
					}
				});
			}
		}

		return convertView;
	}

	/**
	 * Overwritten from the callback on every isSelected call, which means once per bound row.
	 */
	private String selectedIds;
	
	/**
	 * 判断资源是否被选中
	 */
	private boolean isSelected(String resourceId){
		// Ids match exactly, one by one. Example: "12,34," splits into "12" and "34", so "34"
		// matches but "3" does not. A string without a comma is compared whole, so "12" matches
		// only "12".
		selectedIds = callback.getSelectedIds();
		if(StringUtils.isNotEmpty(selectedIds)){
			if(selectedIds.contains(",")){
				String[] ids = selectedIds.split(",");
				for(String id : ids){
					if(StringUtils.isNotEmpty(id) && resourceId.equals(id)){
						return true;
					}
				}
			} else {
				if(selectedIds.equals(resourceId)){
					return true;
				}
			}
		}
		return false;
	}
	
	/**
	 * For each URL, the 1000 ms fade-in runs only on its first completed load. displayedUrls
	 * is static, so it is shared by all adapters and kept for the life of the process.
	 */
	private static class ImageLoadListener extends com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener {
		
		
		/** Set loading condition Displayed images list */
		static final List<String> displayedUrls = Collections
				.synchronizedList(new LinkedList<String>());

		@Override
		public void onLoadingComplete(String imageUri, View view,
				Bitmap loadedImage) {
			// Only loads that produce a bitmap count toward the first-display record.
			if (loadedImage != null) {
				ImageView imageView = (ImageView) view;
				// The URL is recorded after the fade starts. Later completions of the same URL, in
				// any row or adapter, show without animation.
				boolean firstDisplay = !displayedUrls.contains(imageUri);
				if (firstDisplay) {
					com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer.animate(imageView, 1000);
					displayedUrls.add(imageUri);
				}
			}
		}
	}

	public void setCallback(ResourceCallback callback) {
		// Must run before the list is shown; see the callback field.
		this.callback = callback;
	}

}
