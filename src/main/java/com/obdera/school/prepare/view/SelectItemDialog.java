/*
 * A bottom dialog that lists one of four kinds of item, chosen by selectType: paper types (1),
 * chapters (2), knowledge points (3) or resource types (4). The constructor stores all four lists,
 * counts the active one, sets the layout and then the window, which binds the list. refreshList
 * marks and scrolls to the item whose key matches selectedKey. A tap marks the item and, 500 ms
 * later, sends the caller's Handler a Message with what set to selectType, obj set to the tapped
 * item and arg1 set to its position, then closes the dialog.
 */
package com.obdera.school.prepare.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;

import com.obdera.frame.util.StringUtil;
import com.obdera.school.R;
import com.obdera.school.prepare.adapter.ItemListAdapter;
import com.obdera.school.prepare.entity.TypeEntity;
import com.obdera.school.prepare.entity.gson.GsonResouceType;

import java.util.ArrayList;
import java.util.List;

public class SelectItemDialog extends com.obdera.frame.widget.CommonDialog {
	/**
	 * These empty lists are replaced by the constructor arguments; only the list for selectType is
	 * read by the count, the marking and the click.
	 */
	private List<TypeEntity> types = new ArrayList<TypeEntity>();// 试卷类型数据源
	private List<GsonResouceType.TypeListEntity> resourceTypes = new ArrayList<GsonResouceType.TypeListEntity>();// 资源列表数据源
	private List<GsonResouceType.CourseListEntity.ChapterListEntity> chapters = new ArrayList<GsonResouceType.CourseListEntity.ChapterListEntity>();// 章节数据源
	private List<GsonResouceType.CourseListEntity.ChapterListEntity.PointListEntity> points = new ArrayList<GsonResouceType.CourseListEntity.ChapterListEntity.PointListEntity>();//知识点数据源
	private Context context;
	private Handler handler;
	private int selectType; // 1试卷类型，2章节，3知识点,4资源类型
	private String selectedKey;
	private ListView listView;
	private ItemListAdapter adapter;
	/**
	 * Any selectType outside 1 to 4 leaves this at 0, so nothing is marked and taps are ignored.
	 */
	private int itemCount;// 当前类型的数据数量

	/**
	 * @param context
	 * @param types
	 *            试卷类型或者习题类型
	 * @param chapters
	 *            章节
	 * @param points
	 *            知识点
	 * @param resourceTypes
	 *            资源类型
	 * @param handler
	 * @param selectType
	 *            1试卷类型,2章节，3知识点,4资源类型
	 */
	public SelectItemDialog(Context context, List<TypeEntity> types,
			List<GsonResouceType.CourseListEntity.ChapterListEntity> chapters,
			List<GsonResouceType.CourseListEntity.ChapterListEntity.PointListEntity> points,
			List<GsonResouceType.TypeListEntity> resourceTypes, Handler handler,
			int selectType, String selectedKey) {
		super(context);
		this.context = context;
		this.types = types;
		this.handler = handler;
		this.selectType = selectType;
		this.selectedKey = selectedKey;
		this.chapters = chapters;
		this.points = points;
		this.resourceTypes = resourceTypes;

		switch (selectType) {
            case 1:
                itemCount = types.size();
                break;
            case 2:
                itemCount = chapters.size();
                break;
            case 3:
                itemCount = points.size();
                break;
            case 4:
                itemCount = resourceTypes.size();
                break;
        }
		// The layout must be set before setupWindow, because setupWindow binds views through
		// findViewById.
		initLayout();
		setupWindow();
	}

	public void initLayout() {
		setContentView(R.layout.dialog_public_layout);
	}

	public void setupWindow() {
		Window window = getWindow();
		WindowManager wm = window.getWindowManager();
		int width = wm.getDefaultDisplay().getWidth();
		WindowManager.LayoutParams lp = window.getAttributes();
		// The window spans the full display width and wraps its height.
		lp.width = width;
		lp.height = android.view.ViewGroup.LayoutParams.WRAP_CONTENT;
		window.setAttributes(lp);
		window.setGravity(Gravity.BOTTOM);
		window.setWindowAnimations(R.style.mystyle);
		bindViews();
		setCanceledOnTouchOutside(true);
	}

	private void bindViews() {
		listView = (ListView) findViewById(R.id.listview);
		refreshList();
		bindItemClick();
	}

	private void refreshList() {
		// The adapter is built once and reused if refreshList runs again.
		if (adapter == null) {
			adapter = new ItemListAdapter(context, types, chapters, points,resourceTypes, selectType);
		}
		int position = 0;

		// 标记已选择的项
		for (int i = 0; i < itemCount; i++) {
			switch (selectType) {
                case 1:
                    // The key is matched on the type name for 1, the chapter ID for 2, the point
                    // ID for 3 and getTypeIdID for 4. If items 2 and 5 both match, both are passed
                    // to the adapter and the list scrolls to 5.
                    if (StringUtil.isNotNull(selectedKey)) {
                        if (types.get(i).getTypeName().equals(selectedKey)) {
                            adapter.setSelectedItem(i);
                            position = i;
                        }
                    } else {
                        // Only paper types fall back to marking the first item when no key is
                        // given; the other kinds pass -1. A key with no match marks nothing and
                        // scrolls to the top.
                        adapter.setSelectedItem(0);// 默认设置
                    }
                    break;
                case 2:
                    if (StringUtil.isNotNull(selectedKey)) {
                        if (chapters.get(i).getChapterID().equals(selectedKey)) {
                            adapter.setSelectedItem(i);
                            position = i;
                        }

                    } else {
                        adapter.setSelectedItem(-1);//  没有初始值，默认不显示勾选
                    }

                    break;
                case 3:
                    if (StringUtil.isNotNull(selectedKey)) {
                        if (points.get(i).getPointID().equals(selectedKey)) {
                            adapter.setSelectedItem(i);
                            position = i;
                        }
                    } else {
                        adapter.setSelectedItem(-1);// 没有初始值，默认不显示勾选
                    }
                    break;
                case 4:
                    if (StringUtil.isNotNull(selectedKey)) {

                        if (resourceTypes.get(i).getTypeIdID().equals(selectedKey)) {
                            adapter.setSelectedItem(i);
                            position = i;
                        }
                    } else {
                        adapter.setSelectedItem(-1);// 没有初始值，默认不显示勾选
                    }
                    break;
            }
		}

		listView.setAdapter(adapter);
		listView.setSelection(position);// 滚动到已选择的项

	}

	private void bindItemClick() {
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,final int position, long id) {
				// An empty list ignores taps, so get(position) is never called on it.
				if (itemCount > 0) {
					adapter.setSelectedItem(position);
					final Message message = new Message();
					message.what = selectType;
					switch (selectType) {
                        case 1:
                            message.obj = types.get(position);
                            break;
                        case 2:
                            message.obj = chapters.get(position);
                            break;
                        case 3:
                            message.obj = points.get(position);
                            break;
                        case 4:
                            message.obj = resourceTypes.get(position);
                            break;
                    }
					message.arg1 = position;

					// The message is sent and the dialog closed 500 ms after the tap, so the new
					// mark stays visible that long; each tap inside that window posts its own
					// message.
					handler.postDelayed(new Runnable() {
						@Override
						public void run() {
							handler.sendMessage(message);
							dismiss();
						}
					}, 500);
				}
			}
		});
	}

}
