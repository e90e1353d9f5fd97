/*
 * Supplies grid cells for a list of Pluger items, each showing an icon and a name in an inflated
 * phone_more_grid_item layout. getView reuses a holder stored as the cell's tag and hands it to
 * bindView. bindView loads a remote image through Universal Image Loader when the item has a URL,
 * and otherwise falls back to the item's bitmap or drawable resource. The loader, display options
 * and fade listener are built once in the constructor, so they exist before the first getView
 * call.
 */
package com.obdera.school.phone.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.obdera.frame.extra.BaseHolder;
import com.obdera.school.R;
import com.obdera.school.phone.entity.Pluger;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

/**
 * 功能说明: pluginadapter
 * 
 * 
 */

public class MoreGridAdapter extends BaseAdapter {

	/**
	 * The caller's list is kept by reference, so changes the caller makes show up after
	 * notifyDataSetChanged.
	 */
	private List<Pluger> items;
	private Context context;
	private com.nostra13.universalimageloader.core.ImageLoader imageLoader;
	private com.nostra13.universalimageloader.core.DisplayImageOptions displayOptions;
	private com.nostra13.universalimageloader.core.listener.ImageLoadingListener imageListener;

	public MoreGridAdapter(Context context, List<Pluger> items) {
		this.context = context;
		this.items = items;
		initImageLoader();
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is just the position, so it follows the item's place in the list, not the item
		// itself.
		return position;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		MoreViewHolder holder = null;
		// A null convertView means no recycled cell is available, so a new holder inflates one and
		// is stored as the tag for later reuse.
		if (convertView == null) {
			holder = new MoreViewHolder();
			convertView = holder.getRootView();
			convertView.setTag(holder);
		} else {
			holder = (MoreViewHolder) convertView.getTag();
		}
		bindView(holder, getItem(position));
		return convertView;
	}

	// 绑定数据 绑定view view
		protected void bindView(BaseHolder<?, ?> holder, Object obj) {

			// A null item leaves the cell showing whatever it was last bound to.
			if (obj == null) {
				return;
			}
			Pluger pluger = (Pluger) obj;

			if (holder instanceof MoreViewHolder) {
				MoreViewHolder plugerVh = (MoreViewHolder) holder;
				plugerVh.pluger = pluger;
				String imageUrl = pluger.getImageUrl();
				// Fallback order: the URL first, then a bitmap already on the item, then the
				// item's drawable resource id.
				if (!TextUtils.isEmpty(imageUrl)) {
					try {
						imageLoader.displayImage(imageUrl,
								plugerVh.imageView, displayOptions,
								imageListener);
					} catch (Exception e) {
						e.printStackTrace();
					}

				} else {
					try {
						if (pluger.getBitmap() != null) {
							plugerVh.imageView
									.setImageBitmap(pluger.getBitmap());
						} else {
							plugerVh.imageView.setImageResource(pluger
									.getImageResource());
						}
					} catch (Exception e) {
					}
				}
				plugerVh.textView.setText(pluger.getName());
			}
		}

		/**
		 * ImageView监听器
		 * 
		 * 
		 */
		private static class ImageFadeListener extends com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener {

			/**
			 * Static and synchronized, so one record of faded URIs is shared by every listener and
			 * by callbacks from loader threads; in this class entries are only ever added.
			 */
			static final List<String> loadedUris = Collections
					.synchronizedList(new LinkedList<String>());

			@Override
			public void onLoadingComplete(String imageUri, View view,
					Bitmap loadedImage) {
				// Without a bitmap the URI is not recorded, so a later successful load of it still
				// fades in.
				if (loadedImage != null) {
					ImageView imageView = (ImageView) view;
					boolean firstDisplay = !loadedUris.contains(imageUri);
					// Only the first completed load of each URI fades the image in over 1000 ms;
					// later loads skip it.
					if (firstDisplay) {
						com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer.animate(imageView,
								1000);
						loadedUris.add(imageUri);
					}
				}
			}
		}
		
	private void initImageLoader() {
		imageLoader = com.nostra13.universalimageloader.core.ImageLoader.getInstance();
		// The launcher icon shows while loading, for an empty URI and on failure.
		// resetViewBeforeLoading clears a recycled ImageView before the new load, and EXACTLY
		// scales the image to the view's size.
		displayOptions = new com.nostra13.universalimageloader.core.DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.ic_launcher)
				.showImageForEmptyUri(R.drawable.ic_launcher)
				.showImageOnFail(R.drawable.ic_launcher)
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.imageScaleType(com.nostra13.universalimageloader.core.assist.ImageScaleType.EXACTLY)
				.resetViewBeforeLoading(true)
				.build();
		imageListener = new ImageFadeListener();
	}	
	/**
	 * gridview中的子项(圆点图标,图片,文字).
	 * 
	 */

	public class MoreViewHolder extends BaseHolder<Pluger, Object> {

		public ImageView imageView;
		public TextView textView;
		public Button addButton;

		public Pluger pluger;
		public MoreViewHolder() {
			// Inflates with the adapter's context field, so a holder can only be built after the
			// constructor has set it.
			super(View.inflate(context, R.layout.phone_more_grid_item, null));
			imageView = (ImageView) rootView
					.findViewById(R.id.phone_grid_item_image);
			textView = (TextView) rootView.findViewById(R.id.phone_grid_item_text);
			addButton = (Button) rootView.findViewById(R.id.phone_grid_item_add);
		}
	}

}
