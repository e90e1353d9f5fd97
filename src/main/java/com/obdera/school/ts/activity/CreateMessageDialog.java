/*
 * Shows a bottom-anchored list of courses and reports the one picked to OnCourseSelectedListener.
 * The constructor fetches the list, and showWithRefresh fetches it again whenever it is empty. A
 * successful reply replaces courseList, may preselect a course and tells the listener before any
 * tap. CourseAdapter reads the dialog's courseList directly, so both always see the same list. A
 * tap marks one course selected, notifies the listener and dismisses the dialog.
 */
package com.obdera.school.ts.activity;

import android.content.Context;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.obdera.frame.crypto.Md5Utils;
import com.obdera.frame.util.DateUtils;
import com.obdera.frame.widget.ToastUtil;
import com.obdera.school.R;
import com.obdera.school.base.bean.CourseAndClasBen;
import com.obdera.school.net.ApiClient;
import com.obdera.school.net.ApiPaths;
import com.obdera.school.net.ResponseCallback;
import com.obdera.school.phone.entity.PageExtra;
import com.obdera.school.phone.ui.widget.BaseDialog;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CreateMessageDialog extends BaseDialog {

	private ListView listView;
	/**
	 * Replaced wholesale by each successful load; setupViews also resets it to an empty list.
	 */
	List<CourseAndClasBen> courseList;
	Context context;
	private CourseAdapter adapter;
	OnCourseSelectedListener listener;
	/**
	 * Course ware id of the course to preselect; empty or null means the first course is reported
	 * instead.
	 */
	String cwareId;

	public interface OnCourseSelectedListener {
		void onCourseSelected(CourseAndClasBen cc);
	}

	/**
	 * The load starts here, and its reply skips the adapter refresh while adapter is still null.
	 */
	public CreateMessageDialog(Context context, OnCourseSelectedListener listener, String cwareId) {
		super(context, R.style.MyDialogStyle);
		this.context = context;
		this.listener = listener;
		this.cwareId = cwareId;
		loadCourses();
	}

	@Override
	public void setupContentView() {
		setContentView(R.layout.dialog_create_message);
	}

	@Override
	public void setupViews() {
		Window window = this.getWindow();
		Display d = window.getWindowManager().getDefaultDisplay();
		int width = d.getWidth();
		WindowManager.LayoutParams attributes = window.getAttributes();
		// The dialog is full screen width, as tall as its content and pinned to the bottom edge.
		attributes.width = width;
		attributes.height = WindowManager.LayoutParams.WRAP_CONTENT;
		window.setAttributes(attributes);
		window.setGravity(Gravity.BOTTOM);
		window.setWindowAnimations(R.style.mystyle);
		this.setCanceledOnTouchOutside(true);
		listView = (ListView) findViewById(R.id.lv_list);
		courseList = new ArrayList<CourseAndClasBen>();
		adapter = new CourseAdapter();
		listView.setAdapter(adapter);
	}

	/**
	 * Shows the dialog and reloads only when no courses are held, for example after an earlier
	 * load failed or setupViews reset the list.
	 */
	public void showWithRefresh() {
		super.show();
		if (courseList.size() == 0) {
			loadCourses();
		}
	}

	public void loadCourses() {
		String url = ApiPaths.noticeCourseAndClass;
		Map<String, String> param = new HashMap<String, String>();
		String pkey = "";
		Date date = new Date();
		String time = DateUtils.formatDate(date);
		param.put("schoolID", PageExtra.getSchoolId());
		// Teachers send a null classID; other users send their own class id.
		if (PageExtra.isTeacher()) {
			param.put("classID", null);
		} else {
			param.put("classID", PageExtra.getClassId());
		}
		// pkey order is uid, platform code, app version, time, personalKey, token, then MD5.
		pkey = PageExtra.getUid();
		pkey += ApiClient.platformSourceCode;
		pkey += ApiClient.appVersion;
		pkey += time;
		pkey += ApiClient.personalKey;
		pkey += ApiClient.getInstance().getToken();
		pkey = Md5Utils.md5(pkey);
		param.put("pkey", pkey);
		param.put("time", time);
		// Only onSuccess is overridden, so a failed request leaves courseList as it was and the
		// listener hears nothing.
		ApiClient.getInstance().requestWithParams(url, param, new ResponseCallback() {
			@Override
			public void onSuccess(String response) {
				super.onSuccess(response);
				try {
					JSONObject json = JSONObject.parseObject(response);
					// Any other code shows the server's msg as a toast and leaves courseList
					// unchanged.
					if ("1".equals(json.getString("code"))) {
						courseList = JSON.parseObject(json.getString("courseList"), new TypeReference<List<CourseAndClasBen>>() {
						});
						// With a cwareId, the first course whose getCwareID equals it is marked
						// selected and sent to the listener; if none matches, nothing is marked or
						// reported. Without a cwareId, the first course is reported but not
						// marked.
						if (!TextUtils.isEmpty(cwareId)) {
							for (int i = 0; i < courseList.size(); i++) {
								if (cwareId.equals(courseList.get(i).getCwareID())) {
									courseList.get(i).setSelect(true);
									listener.onCourseSelected(courseList.get(i));
									break;
								}
							}
						} else {
							// An empty courseList makes get(0) throw. The catch below absorbs it,
							// so the listener is not told and the adapter is not refreshed.
							listener.onCourseSelected(courseList.get(0));
						}
						if (adapter != null) {
							adapter.notifyDataSetChanged();
							listView.requestLayout(); // a closed dialog's list does not hear the change: measure the rows on the next show
						}
					} else {
						ToastUtil.showToast(context, json.getString("msg"));
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * Adapter over the dialog's courseList; each item id is its position.
	 */
	public class CourseAdapter extends BaseAdapter {

		/**
		 * Course last tapped through this adapter; it is unmarked together with every other course
		 * on the next tap.
		 */
		CourseAndClasBen selectedCourse;

		@Override
		public int getCount() {
			return courseList.size();
		}

		@Override
		public Object getItem(int position) {
			return courseList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View view, ViewGroup parent) {
			// A new row is inflated and its ViewHolder stored as the tag; a recycled row reuses
			// the holder it already carries.
			ViewHolder holder = null;
			if (view == null) {
				holder = new ViewHolder();
				view = View.inflate(context, R.layout.adapter_create_message_dialog, null);
				holder.bindViews(view);
				view.setTag(holder);
			} else {
				holder = (ViewHolder) view.getTag();
			}
			final CourseAndClasBen course = courseList.get(position);
			holder.title.setText(course.getCourseName());
			// Selected courses are drawn in the title bar color, all others in c_333333.
			if (course.isSelect()) {
				holder.title.setTextColor(context.getResources().getColor(R.color.c_title_bar_bg_color));
			} else {
				holder.title.setTextColor(context.getResources().getColor(R.color.c_333333));
			}
			// A fresh listener is set on every bind, so a recycled row always acts on the course
			// now at its position.
			holder.layout.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// The listener is told first. Then every course is unmarked and the tapped one
					// marked, leaving exactly one selected before the list is redrawn and the
					// dialog closes.
					listener.onCourseSelected(course);
					if (selectedCourse != null) {
						selectedCourse.setSelect(false);
					}
					for (CourseAndClasBen c : courseList) {
						c.setSelect(false);
					}
					course.setSelect(true);
					selectedCourse = course;
					notifyDataSetChanged();
					dismiss();
				}
			});
			return view;
		}

		/**
		 * Caches the row views found by id so getView does not look them up again for recycled
		 * rows.
		 */
		public class ViewHolder {
			LinearLayout layout;
			ImageView icon;
			TextView title;

			public void bindViews(View view) {
				layout = (LinearLayout) view.findViewById(R.id.ll_item);
				icon = (ImageView) view.findViewById(R.id.iv_img);
				title = (TextView) view.findViewById(R.id.tv_bj);
			}
		}

	}

}
