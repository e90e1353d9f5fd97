/*
 * Lists courses with their names and cover images, loading covers through Universal Image Loader
 * with one shared set of options. Those options show a default drawable while loading and on
 * failure, decode as RGB_565, and cache in memory and on disk. getView reuses row views through
 * CourseViewHolder, and the course list given to the constructor is held by reference.
 */
package com.obdera.school.prepare.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obdera.frame.activity.BaseApplication;
import com.obdera.frame.util.StringUtil;
import com.obdera.school.R;
import com.obdera.school.prepare.entity.gson.GsonCourse;

import java.util.ArrayList;
import java.util.List;

/**
 * 课程列表适配器
 * 
 */
public class CourseListAdapter extends BaseAdapter {
	Context context;
	LayoutInflater inflater;
	List<GsonCourse.CourseListEntity> courses = new ArrayList<GsonCourse.CourseListEntity>();
	private com.nostra13.universalimageloader.core.DisplayImageOptions displayOptions;
	private com.nostra13.universalimageloader.core.listener.ImageLoadingListener imageListener;
	private int selectedIndex = 0;

	public CourseListAdapter(Context ctx, List<GsonCourse.CourseListEntity> courses) {
		this.context = ctx;
		this.courses = courses;
		this.inflater = LayoutInflater.from(ctx);
		// RGB_565 uses two bytes per pixel instead of four, which halves the memory each cover
		// bitmap needs.
		displayOptions = new com.nostra13.universalimageloader.core.DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.xx_fwh_image_mr)
				.showImageOnFail(R.drawable.xx_fwh_image_mr).bitmapConfig(Bitmap.Config.RGB_565)
				.cacheInMemory().cacheOnDisc().build();
		// A listener with empty callbacks, so loads run with no extra handling.
		imageListener = new com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener();
	}

	@Override
	public int getCount() {
		return courses.size();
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
		//持有者
		CourseViewHolder viewHolder;
		//判断当前行的视图是否复用
		if (convertView == null) {
			inflater.inflate(R.layout.prepare_course_item, null);
			viewHolder = new CourseViewHolder();
			convertView = View.inflate(BaseApplication.appContext, R.layout.prepare_course_item, null);
			viewHolder.nameView = (TextView) convertView
					.findViewById(R.id.course_name);
			viewHolder.imageView = (ImageView) convertView
					.findViewById(R.id.course_img);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (CourseViewHolder) convertView.getTag();
		}

		GsonCourse.CourseListEntity course = courses.get(position);
		if (null != course) {
			viewHolder.nameView.setText(course.getCourseName());
		}
		// A non-empty URL loads asynchronously into the recycled ImageView.
		if (StringUtil.isNotEmpty(course.getCwareImg()))
			com.nostra13.universalimageloader.core.ImageLoader.getInstance().displayImage(course.getCwareImg(),
					viewHolder.imageView, displayOptions, imageListener);
		else {
			// Cancels any pending load for this reused view so an earlier course's image cannot
			// replace the default drawable set next.
			com.nostra13.universalimageloader.core.ImageLoader.getInstance().cancelDisplayTask(viewHolder.imageView);
			viewHolder.imageView.setImageResource(R.drawable.xx_fwh_image_mr);
		}
		return convertView;
	}

	public static class CourseViewHolder {
		TextView nameView;
		ImageView imageView;
	}

}
