/*
 * Renders courseware entries as rows with course, teacher, class and year text, a thumbnail and a
 * circular progress ring. The thumbnail is loaded through Universal Image Loader only when the URL
 * is non-empty and FileDownloader reports that it exists; otherwise a fixed placeholder is set.
 * Rows are recycled through a holder kept in the view tag, and each call rewrites every bound view
 * so no value carries over from the row's earlier position.
 */
package com.obdera.school.course.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obdera.frame.util.FileDownloader;
import com.obdera.frame.util.StringUtil;
import com.obdera.school.R;
import com.obdera.school.course.model.CwareInfo;
import com.obdera.school.course.utils.CircleProgress;

import java.text.DecimalFormat;
import java.util.List;

public class CourseCwareAdapter extends BaseAdapter {

	private List<CwareInfo> cwareList;
	private LayoutInflater inflater;
	
	private com.nostra13.universalimageloader.core.DisplayImageOptions displayOptions;
	private com.nostra13.universalimageloader.core.ImageLoader imageLoader;
	 
	public CourseCwareAdapter(Context context, List<CwareInfo> cwareList){
		inflater = LayoutInflater.from(context);
		this.cwareList = cwareList;
		imageLoader = com.nostra13.universalimageloader.core.ImageLoader.getInstance();
		// One placeholder is used while loading, for an empty URI and on failure.
		// resetViewBeforeLoading clears a recycled ImageView first, so it does not briefly show
		// the previous row's image. Memory and disc caching keep scrolling from reloading images.
		displayOptions = new com.nostra13.universalimageloader.core.DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.course_main_class_icon)
				.showImageForEmptyUri(R.drawable.course_main_class_icon)
				.showImageOnFail(R.drawable.course_main_class_icon)
				.cacheInMemory().cacheOnDisc()
				.imageScaleType(com.nostra13.universalimageloader.core.assist.ImageScaleType.EXACTLY).resetViewBeforeLoading().build();
	} 
	
	/**
	 * Only the list reference is swapped; notifyDataSetChanged is not called here, so the view
	 * keeps its old rows until that call is made.
	 */
	public void setCwareList(List cwareList){
		this.cwareList = cwareList;
	}

	@Override
	public int getCount() {
		return cwareList.size();
	}

	@Override
	public Object getItem(int position) {
		// Out-of-range positions give null here and id 0 below instead of throwing.
		return position < cwareList.size() ? cwareList.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position < cwareList.size() ? position : 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final CwareViewHolder holder;
		if(convertView == null) {
			holder = new CwareViewHolder();
			convertView = inflater.inflate(R.layout.course_cware_item, null);
			holder.courseNameText = (TextView)convertView.findViewById(R.id.course_name);
			holder.teacherNameText = (TextView)convertView.findViewById(R.id.teacher_name);
			holder.cwareNameText = (TextView)convertView.findViewById(R.id.cware_name);
			holder.progressText = (TextView)convertView.findViewById(R.id.progressTextView);
			holder.yearText = (TextView)convertView.findViewById(R.id.yearTextView);
			holder.teacherImage = (ImageView)convertView.findViewById(R.id.grid_class_teaimg);
			holder.progressCircle = (CircleProgress)convertView.findViewById(R.id.progress);
			convertView.setTag(holder);
		} else {
			holder = (CwareViewHolder)convertView.getTag();
		}
		CwareInfo cware = cwareList.get(position);
		holder.courseNameText.setText(cware.getCwareName());
		// A fixed suffix is appended to the teacher name; a null name shows as the text null
		// before it.
		holder.teacherNameText.setText(cware.getTeacherName() + "老师");
		holder.cwareNameText.setText(cware.getClassName());
		holder.yearText.setText(cware.getYearName());
		String imageUrl = cware.getCwareImg();
		if (StringUtil.isNotEmpty(imageUrl)) { // 课件图片
			boolean isExist = FileDownloader.exists(imageUrl);
			if(isExist) {
				try {
					// A failure from the loader is printed and the row is still returned.
					imageLoader.displayImage(imageUrl, holder.teacherImage, displayOptions, null);
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				holder.teacherImage.setImageResource(R.drawable.course_main_class_icon);
			}
		} else {
			holder.teacherImage.setImageResource(R.drawable.course_main_class_icon);
		}
		if(cware.getProgress()>0){
			holder.progressCircle.setBackgroundResource(R.drawable.course_progress);
			// DecimalFormat("0") rounds to a whole number with half-even rounding: 42.6 becomes
			// "43", 42.5 becomes "42" and 43.5 becomes "44". The label below still shows the raw
			// double, such as 42.6%.
			holder.progressCircle.setMainProgress(Integer.parseInt(new DecimalFormat("0").format(cware.getProgress())));
			holder.progressText.setText(cware.getProgress()+"%");
		}else{
			holder.progressCircle.setBackgroundResource(R.drawable.course_play);
			holder.progressCircle.setMainProgress(0);
			holder.progressText.setText("");
		}
		return convertView;
	}

	final class CwareViewHolder {
		public ImageView teacherImage;
		public TextView progressText;//进度百分比
		public CircleProgress progressCircle;
		public TextView yearText;//年份
		public TextView cwareNameText;
		public TextView teacherNameText;//老师姓名
		public TextView courseNameText;

	}
}
