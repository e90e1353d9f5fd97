/*
 * Shows a bottom-anchored dialog over a class list passed in by the caller, lets the user pick a
 * class and one of its lessons, and shares the current lesson's preparation to it. Send first asks
 * the server whether that class's lesson is already prepared. If it is, this dialog closes and
 * opens PreparedLessonDialog; otherwise shareToClass submits the share and, on success, sends
 * message 0 to the caller's handler and closes. The row click handlers, the lesson list handler
 * and the send button share selectedClassIndex and selectedLessonId. The loading indicator shown
 * by importLesson stays up across the check and is hidden by whichever step ends the flow.
 */
package com.obdera.school.prepare.view;

import android.content.Context;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.toolbox.Volley;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.obdera.frame.activity.BaseApplication;
import com.obdera.frame.extra.LoadingDialog;
import com.obdera.frame.widget.ToastUtil;
import com.obdera.school.R;
import com.obdera.school.phone.ui.widget.BaseDialog;
import com.obdera.school.prepare.adapter.LessonListAdapter;
import com.obdera.school.prepare.entity.Lesson;
import com.obdera.school.prepare.entity.gson.GsonCourse;
import com.obdera.school.prepare.util.PrepareRequest;
import com.obdera.frame.util.NetworkUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @describe 选择班级和课程列表共享
 */
public class ShareClassDialog extends BaseDialog {
	private LinearLayout majorLayout;
	private TextView sendView;
	private LessonListAdapter lessonAdapter;
	private ListView classListView;
	/**
	 * The initial empty list is replaced by the constructor argument, which may be null; the send
	 * and list handlers check for that.
	 */
	private List<GsonCourse.CourseListEntity.ClassListEntity> classList = new ArrayList<GsonCourse.CourseListEntity.ClassListEntity>();
	private View[] itemLayouts;
	private TextView[] classNameViews;
	private String selectedLessonId;
	/**
	 * Starts at 0, which matches fillClassItems opening the first class.
	 */
	private int selectedClassIndex;
	private Context context;
	private Lesson lesson;
	private Handler handler;
	/**
	 * Only decides which row shows the marker icon; the class opened first is always the first
	 * one, not this one.
	 */
	private String currentClassId;

	public ShareClassDialog(Context context, int theme,
			List<GsonCourse.CourseListEntity.ClassListEntity> classList,
			Lesson lesson, String currentClassId, Handler handler) {
		super(context, theme);
		this.context = context;
		this.classList = classList;
		this.lesson = lesson;
		this.currentClassId = currentClassId;
		this.handler = handler;
	}

	@Override
	public void setupContentView() {
		setContentView(R.layout.dialog_class_layout);
	}

	@Override
	public void setupViews() {
		Window window = getWindow();
		int screenWidth = window.getWindowManager().getDefaultDisplay()
				.getWidth();
		WindowManager.LayoutParams attr = window.getAttributes();
		attr.width = screenWidth;
		attr.height = WindowManager.LayoutParams.WRAP_CONTENT;
		window.setAttributes(attr);
		window.setGravity(Gravity.BOTTOM);
		window.setWindowAnimations(R.style.mystyle);
		initViews();
		setCanceledOnTouchOutside(true);
	}

	private void initViews() {
		majorLayout = (LinearLayout) findViewById(R.id.major_layout);
		classListView = (ListView) findViewById(R.id.class_listview);
		sendView = (TextView) findViewById(R.id.send_tv);
		sendView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Nothing is sent without classes or a selected lesson, for example after choosing
				// a class that has no lessons.
				if (classList == null || classList.isEmpty() || selectedLessonId == null) {
					return;
				}
				// The third argument is the class name, which importLesson passes on to
				// PreparedLessonDialog under its prepareID parameter.
				importLesson(
						classList.get(selectedClassIndex).getClassID(),
						selectedLessonId,
						classList.get(selectedClassIndex).getClassName());
			}
		});
		fillClassItems();
		bindLessonSelection();
	}

	private void fillClassItems() {
		if (classList != null && classList.size() > 0) {
			itemLayouts = new View[classList.size()];
			classNameViews = new TextView[classList.size()];
			for (int i = 0; i < classList.size(); i++) {
				View rowLayout = LayoutInflater.from(getContext()).inflate(
						R.layout.choose_course_item_child, null);
				final LinearLayout classItemLayout = (LinearLayout) rowLayout
						.findViewById(R.id.item_layout);
				final TextView classNameView = (TextView) rowLayout
						.findViewById(R.id.class_name);
				final ImageView my_class = (ImageView) rowLayout
						.findViewById(R.id.myclass_name);
				classNameView.setText(classList.get(i).getClassName());
				// equals is called on the class ID, so the comparison is simply false when
				// currentClassId is null.
				if (classList.get(i).getClassID().equals(currentClassId)) {
					my_class.setVisibility(View.VISIBLE);
				} else {
					my_class.setVisibility(View.INVISIBLE);
				}
				classItemLayout.setBackgroundColor(context.getResources()
						.getColor(R.color.white));
				majorLayout.addView(rowLayout);
				itemLayouts[i] = classItemLayout;
				classNameViews[i] = classNameView;
				List<GsonCourse.CourseListEntity.ClassListEntity.LessonListEntity> lessons = classList
						.get(i).getLessonList();
				// Only the first row is highlighted and opened, with its first lesson selected;
				// the list checks here repeat the loop's own guard.
				if (classList != null && classList.size() > 0 && i == 0) {
					classNameView.setTextColor(context.getResources().getColor(
							R.color.title_bar_bg_color));
					classListView.setVisibility(View.VISIBLE);
					showLessons(lessons);
					selectedLessonId = lessons.get(0).getLessonID();
				}
				// The loop index is copied into a final local so each listener captures its own
				// row's index.
				final int index = i;
				classItemLayout.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						selectedClassIndex = index;
						showLessons(classList.get(selectedClassIndex)
								.getLessonList());
						// A class with no lessons clears selectedLessonId.
						if (classList.get(selectedClassIndex).getLessonList() != null
								&& classList.get(selectedClassIndex)
										.getLessonList().size() != 0) {
							selectedLessonId = classList
									.get(selectedClassIndex).getLessonList()
									.get(0).getLessonID();
						} else {
							selectedLessonId = null;
						}
						highlightClass(selectedClassIndex);
					}
				});
			}
		}
	}

	/**
	 * Gives the clicked class the highlight color and every other class name black, looping over
	 * the length of itemLayouts, which fillClassItems sizes the same as classNameViews.
	 */
	private void highlightClass(int clickedChildIndex) {
		if (itemLayouts != null && itemLayouts.length > 0) {
			int size = itemLayouts.length;
			for (int i = 0; i < size; i++) {
				if (i == clickedChildIndex) {
					classNameViews[i].setTextColor(context.getResources()
							.getColor(R.color.title_bar_bg_color));
				} else {
					classNameViews[i].setTextColor(context.getResources()
							.getColor(R.color.black));
				}
			}
		}
	}

	private void showLessons(
			List<GsonCourse.CourseListEntity.ClassListEntity.LessonListEntity> lessonList) {
		// The adapter is built on the first call and reused afterwards; its highlight is reset to
		// 0 to match the first lesson that callers select.
		if (lessonAdapter == null) {
			lessonAdapter = new LessonListAdapter(context, lessonList);
			lessonAdapter.setSelectedPosition(0);
			classListView.setAdapter(lessonAdapter);
		} else {
			lessonAdapter.setSelectedPosition(0);
			lessonAdapter.setData(lessonList);
			lessonAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * 绑定讲次item的点击事件--选中讲次
	 */
	private void bindLessonSelection() {
		classListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				// position indexes the selected class's lesson list, which is the list the adapter
				// currently shows.
				if (classList != null && classList.size() > 0) {
					lessonAdapter.setSelectedPosition(position);
					GsonCourse.CourseListEntity.ClassListEntity.LessonListEntity lessonDetail = classList
							.get(selectedClassIndex).getLessonList()
							.get(position);
					selectedLessonId = lessonDetail.getLessonID();
				}
			}
		});
	}

	private void importLesson(String selectedClassId, final String lessonStr,
			final String prepareID) {
		if (NetworkUtil.isNetworkAvailable(context)) {
			LoadingDialog.showLoading(context, "正在加载...");
			PrepareRequest request = new PrepareRequest();
			// Checks whether the chosen lesson in the chosen class already has preparation before
			// anything is shared.
			String url = request.getCheckPrepareUrl(selectedClassId, lessonStr);
			StringRequest stringRequest = new StringRequest(
					0, url,
					new Response.Listener<String>() {
						@Override
						public void onResponse(String response) {
							try {
								JSONObject jsonObject = new JSONObject(response);
								// Code 1 means the check passed. isPre 1 then means the lesson is
								// already prepared; otherwise the share goes ahead with the
								// loading indicator still showing, and shareToClass hides it.
								if (jsonObject.optInt("code") == 1) {
									// 检验通过
									if (jsonObject.optInt("isPre") == 1) {
										// 当前班级该节次已备课
										LoadingDialog.hideLoading(context);
										// This dialog hands over to PreparedLessonDialog with the
										// lesson ID, the current lesson, the class name and the
										// class ID, then closes.
										ToastUtil.showMessage(context, "已备课");
										PreparedLessonDialog addLessonDialog = new PreparedLessonDialog(
												context, R.style.MyDialogStyle,
												lessonStr, lesson, prepareID, selectedClassId);
										addLessonDialog.show();
										dismiss();
									} else {
										// 当前班级该节次未备课
										shareToClass(
												lesson.getPrepareID(),
												classList
														.get(selectedClassIndex)
														.getClassID(),
												lessonStr, lesson.getLessonTitle(), "2");
									}
								} else {
									LoadingDialog.hideLoading(context);
									ToastUtil.showMessage(context, "检验课程失败");
								}
							} catch (JSONException e) {
								e.printStackTrace();
								LoadingDialog.hideLoading(context);
								ToastUtil.showMessage(context, "检验课程失败");
							}
						}
					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							// A transport error only hides the loading indicator; no message is
							// shown and the dialog stays open.
							LoadingDialog.hideLoading(context);
						}
					});
			// Unlike shareToClass, this request keeps Volley's default retry policy.
			BaseApplication.getInstance().addToRequestQueue(stringRequest);
		} else {
			Toast.makeText(context, "请联网", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * 讲次分享到班级
	 */
	private void shareToClass(String prepareId, String selectedClassId,
			String lessonStr, String title, String importTyp) {
		// Reached only from importLesson's response, so the loading indicator is still up; every
		// path in this method hides it.
		if (NetworkUtil.isNetworkAvailable(context)) {
			PrepareRequest prepareRequest = new PrepareRequest();
			// importLesson passes the current lesson's prepareID as the source and "2" as
			// importTyp.
			String shareClassUrl = prepareRequest.getShareLessonUrl(prepareId,
					selectedClassId, lessonStr, title, importTyp);
			StringRequest request = new StringRequest(
					0, shareClassUrl,
					new com.android.volley.Response.Listener<String>() {
						@Override
						public void onResponse(String response) {
							try {
								LoadingDialog.hideLoading(context);
								JSONObject json = new JSONObject(response);
								int code = json.optInt("code");
								// Only code 1 has an effect: a toast, message 0 to the handler,
								// then dismiss. Other codes leave the dialog open with no message.
								if (code == 1) {
									Toast.makeText(context, "分享成功",
											Toast.LENGTH_SHORT).show();
									handler.sendEmptyMessage(0);
									dismiss();
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}, new com.android.volley.Response.ErrorListener() {

						@Override
						public void onErrorResponse(
								com.android.volley.VolleyError error) {
							LoadingDialog.hideLoading(context);
							Toast.makeText(context, "分享失败",
									Toast.LENGTH_SHORT).show();
						}
					});
			// Ten-second timeout, no retries, backoff multiplier 1.
			request.setRetryPolicy(new com.android.volley.DefaultRetryPolicy(10000, 0, 1.0F));
			BaseApplication.getInstance().addToRequestQueue(request);

		} else {
			// Hides the indicator importLesson showed, since no request will run to hide it.
			LoadingDialog.hideLoading(context);
			Toast.makeText(context, "请联网", Toast.LENGTH_SHORT).show();
		}
	}
}
