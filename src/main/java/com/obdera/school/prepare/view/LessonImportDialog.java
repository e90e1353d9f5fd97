/*
 * Shows a bottom-anchored dialog that fetches a course's classes and their lessons from the
 * server. It lists the classes as rows and the selected class's lessons in a list, and on send
 * asks the server to copy lesson preparation between the current lesson and the picked one. When
 * importType is "0" the picked lesson is the source and the current lesson is the target; for any
 * other type the direction is reversed. The row click handlers, the lesson list handler and the
 * send button all share classList, selectedClassIndex and selectedLessonId. The class list arrives
 * asynchronously after initViews, so every handler that reads classList has to cope with it still
 * being null.
 */
package com.obdera.school.prepare.view;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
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

import com.obdera.frame.activity.BaseApplication;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.obdera.frame.extra.LoadingDialog;
import com.obdera.frame.widget.ToastUtil;
import com.obdera.school.R;
import com.obdera.school.phone.ui.widget.BaseDialog;
import com.obdera.school.prepare.adapter.ImportLessonAdapter;
import com.obdera.school.prepare.entity.Lesson;
import com.obdera.school.prepare.util.PrepareRequest;
import com.obdera.school.ts.bean.CourseLessonListBean;
import com.obdera.frame.util.NetworkUtil;

import java.util.List;

import org.json.JSONObject;

/**
 * @describe 选择班级和课程列表导入
 */
public class LessonImportDialog extends BaseDialog {
	private LinearLayout majorLayout;
	private TextView sendView;
	private ImportLessonAdapter lessonAdapter;
	private ListView classListView;
	private List<CourseLessonListBean.ClassDetail> classList;
	/**
	 * Parallel to classList: entry i holds the row layout built for class i, so highlightClass can
	 * recolor rows by class index.
	 */
	private View[] itemLayouts;
	private TextView[] classNameViews;
	/**
	 * The lesson the send button acts on; when it is null or empty, send does nothing.
	 */
	private String selectedLessonId;
	private int selectedClassIndex;
	private Context context;
	private String courseId;
	private Handler handler;
	/**
	 * classId picks which class is marked and opened first; when it is empty, it is replaced by
	 * the first fetched class's ID.
	 */
	private String prepareId, classId;
	private String importType;
	private Lesson lesson;
	public LessonImportDialog(Context context, String courseId,
			String prepareId, String classId, String importType,
			Lesson lesson, Handler handler) {
		super(context, R.style.MyDialogStyle);
		this.context = context;
		this.courseId = courseId;
		this.handler = handler;
		this.prepareId = prepareId;
		this.importType = importType;
		this.lesson = lesson;
		this.classId = classId;
	}

	@Override
	public void setupContentView() {
		setContentView(R.layout.dialog_class_layout);
	}

	@Override
	public void setupViews() {
		Window window = getWindow();
		// Setting full screen width, wrap-content height and bottom gravity makes the dialog sit
		// as a sheet along the bottom edge.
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
		TextView cancleTxt = (TextView) findViewById(R.id.cancle);
		TextView titleView = (TextView) findViewById(R.id.title);
		// Both directions use the same layout, so only the title text depends on importType.
		if ("0".equals(importType)) {
			titleView.setText("从以下课堂导入备课内容");
		} else {
			titleView.setText("将课堂备课应用到");
		}
		cancleTxt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		sendView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Nothing is sent until a lesson is selected, which also covers clicks made before
				// the class list has loaded.
				if (TextUtils.isEmpty(selectedLessonId)) {
					return;
				}
				String originNode = "";
				String targetNode = "";
				// Example: with importType "0", a picked lesson "L7" and a current lesson "L3",
				// origin is "L7" and target is "L3"; any other type swaps them.
				if ("0".equals(importType)) {
					originNode = selectedLessonId;
					targetNode = lesson.getLessonID();
				} else {
					originNode = lesson.getLessonID();
					targetNode = selectedLessonId;
				}
				importOrShareLesson(originNode, targetNode, importType);
			}
		});
		// The lesson list handler is bound right after the request is queued, before any data
		// arrives; its own null checks make early clicks harmless.
		loadClassList();
		bindLessonSelection();
	}

	private void loadClassList() {
		// Without a network connection nothing is requested and no message is shown, so the dialog
		// stays empty.
		if (NetworkUtil.isNetworkAvailable(context)) {
			LoadingDialog.showLoading(context, "加载中。。。");
			PrepareRequest request = new PrepareRequest();
			String url = request.getClassLessonListUrl(courseId, prepareId, importType);
			// Method 0 is Volley's GET.
			StringRequest strRequest = new StringRequest(
					0,
					url,
					new com.android.volley.Response.Listener<String>() {
						@Override
						public void onResponse(String response) {
							try {
								LoadingDialog.hideLoading(context);
								com.google.gson.Gson jsonParser = new com.google.gson.Gson();
								CourseLessonListBean bean = jsonParser
										.fromJson(response,
												CourseLessonListBean.class);
								// A response whose code is not "1" is ignored silently; only parse
								// failures and transport errors show the failure toast.
								if ("1".equals(bean.code)) {
									fillClassList(bean);
								}
							} catch (Exception e) {
								e.printStackTrace();
								Toast.makeText(context, "列表获取失败",
										Toast.LENGTH_SHORT).show();
							}
						}
					},
					new com.android.volley.Response.ErrorListener() {

						@Override
						public void onErrorResponse(VolleyError error) {
							LoadingDialog.hideLoading(context);
							Toast.makeText(context, "列表获取失败",
									Toast.LENGTH_SHORT).show();
						}
					});
			strRequest
					.setRetryPolicy(new com.android.volley.DefaultRetryPolicy(10000, 0, 1.0F));
			BaseApplication.getRequestQueue().add(strRequest);

		}
	}

	/**
	 * Runs from the response listener on the main thread. It appends one inflated row per class to
	 * majorLayout in list order and opens the class whose ID matches classId.
	 */
	private void fillClassList(CourseLessonListBean father) {
		classList = father.classList;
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
				classNameView.setText(classList.get(i).className);
				// Defaulting classId inside the loop only takes effect on the first pass; later
				// passes already see it set.
				if (TextUtils.isEmpty(classId)) {
					classId = classList.get(0).classID;
				}
				classItemLayout.setBackgroundColor(context.getResources()
						.getColor(R.color.white));
				majorLayout.addView(rowLayout);
				itemLayouts[i] = classItemLayout;
				classNameViews[i] = classNameView;

				List<CourseLessonListBean.ClassDetail.LessonDetail> lessons = classList
						.get(i).lessonList;
				// Only the class whose ID equals classId is opened; if none matches, the lesson
				// list is never made visible here and selectedLessonId stays unset.
				if (classList != null && classList.size() > 0) {
					if (classList.get(i).classID.equals(classId)) {
						my_class.setVisibility(View.VISIBLE);
						classNameView.setTextColor(context.getResources()
								.getColor(R.color.title_bar_bg_color));
						classListView.setVisibility(View.VISIBLE);
						// 列表显示的是该班级的节次，选中下标需与之一致
						selectedClassIndex = i;
						showLessons(lessons);
						// Selecting the first lesson keeps selectedLessonId in step with
						// showLessons, which resets the adapter's highlight to position 0.
						selectedLessonId = "" + lessons.get(0).lessonID;
					} else {
						// The marker icon is set once per row here; later row clicks change only
						// the text colors, not the marker.
						my_class.setVisibility(View.INVISIBLE);
					}
				}
				// The loop index is copied into a final local so each click listener captures its
				// own row's index.
				final int index = i;
				classItemLayout.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						selectedClassIndex = index;
						showLessons(classList.get(selectedClassIndex).lessonList);
						// Picking a class with no lessons sets selectedLessonId to null, which
						// blocks the send button.
						if (classList.get(selectedClassIndex).lessonList != null
								&& classList.get(selectedClassIndex).lessonList
										.size() != 0) {
							selectedLessonId = ""
									+ classList.get(selectedClassIndex).lessonList
											.get(0).lessonID;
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
	 * Gives the given index the highlight color and every other class name black; it relies on
	 * classNameViews having the same length as itemLayouts.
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
			List<CourseLessonListBean.ClassDetail.LessonDetail> lessonList) {
		// The adapter is created once, with importType and the current lesson ID, and then reused;
		// later calls swap its data and reset the highlight to the first row.
		if (lessonAdapter == null) {
			lessonAdapter = new ImportLessonAdapter(context, lessonList,
					importType, lesson.getLessonID());
			lessonAdapter.setSelectedPosition(0);
			classListView.setAdapter(lessonAdapter);
		} else {
			lessonAdapter.setSelectedPosition(0);
			lessonAdapter.setData(lessonList);
			lessonAdapter.notifyDataSetChanged();
		}
	}

	private void bindLessonSelection() {
		classListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The guards cover clicks made before the list loads. position indexes the
				// selected class's lessons because the adapter shows exactly that list.
				if (classList != null && classList.size() > 0
						&& classList.get(selectedClassIndex) != null
						&& classList.get(selectedClassIndex).lessonList != null
						&& classList.get(selectedClassIndex).lessonList.size() > 0) {
					CourseLessonListBean.ClassDetail.LessonDetail lessonDetail = classList
							.get(selectedClassIndex).lessonList.get(position);
					// The current lesson cannot be chosen as its own source or target.
					if (lesson.getLessonID().equals(lessonDetail.lessonID)) {
						ToastUtil.showMessage(context, "不可选择当前节次！");
						return;
					}
					// In import mode a lesson without a prepareID has nothing to copy, so it is
					// refused.
					if ("0".equals(importType)
							&& TextUtils.isEmpty(lessonDetail.prepareID)) {
						ToastUtil.showMessage(context, "该节没有备课！");
						return;
					}
					// The highlight and selection change only after both checks pass, so a refused
					// click keeps the previous choice.
					lessonAdapter.setSelectedPosition(position);
					selectedLessonId = "" + lessonDetail.lessonID;
				}
			}
		});
	}

	/**
	 * 讲次导入或分享
	 * 
	 * @param originNode 源节次id
	 * @param targetNode 目标节次id
	 * @param importTyp "0"为从课堂导入当前备课，其他为将当前备课分享到课堂
	 */
	private void importOrShareLesson(String originNode,
			String targetNode, final String importTyp) {
		// Without a network nothing happens and the dialog stays open.
		if (NetworkUtil.isNetworkAvailable(context)) {
			LoadingDialog.showLoading(context, "加载中。。。");
			PrepareRequest prepareRequest = new PrepareRequest();
			String shareClassUrl = prepareRequest.getImportLessonUrl(originNode, targetNode,
					importTyp);
			StringRequest request = new StringRequest(
					0, shareClassUrl,
					new com.android.volley.Response.Listener<String>() {
						@Override
						public void onResponse(String response) {
							try {
								LoadingDialog.hideLoading(context);
								JSONObject json = new JSONObject(response);
								int code = json.optInt("code");
								// On code 1 the caller's handler gets message 0 and the dialog
								// closes. Any other code also closes it, but shows the server's
								// msg text instead.
								if (code == 1) {
									if ("0".equals(importTyp)) {
										Toast.makeText(context, "导入成功",
												Toast.LENGTH_SHORT).show();
									} else {
										Toast.makeText(context, "分享成功",
												Toast.LENGTH_SHORT).show();
									}
									handler.sendEmptyMessage(0);
									dismiss();
								} else {
									dismiss();
									Toast.makeText(context,
											json.optString("msg"),
											Toast.LENGTH_SHORT).show();
								}
							} catch (Exception e) {
								// A response that is not valid JSON shows the failure toast and
								// leaves the dialog open, unlike a non-1 code.
								e.printStackTrace();
								Toast.makeText(context, "0".equals(importTyp) ? "导入失败" : "分享失败",
										Toast.LENGTH_SHORT).show();
							}
						}
					}, new com.android.volley.Response.ErrorListener() {

						@Override
						public void onErrorResponse(VolleyError error) {
							LoadingDialog.hideLoading(context);
							if ("0".equals(importTyp)) {
								Toast.makeText(context, "导入失败",
										Toast.LENGTH_SHORT).show();
							} else {
								Toast.makeText(context, "分享失败",
										Toast.LENGTH_SHORT).show();
							}
						}
					});
			request.setRetryPolicy(new com.android.volley.DefaultRetryPolicy(10000, 0, 1.0F));
			BaseApplication.getRequestQueue().add(request);

		}
	}
}
