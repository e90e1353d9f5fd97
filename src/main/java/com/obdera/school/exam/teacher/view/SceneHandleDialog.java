/*
 * Shows a grid of actions for one scene, picks which actions appear from the type string, and
 * forwards a tapped action to OnHandleClickListener with the scene's ID and name. Callers set
 * type, scene ID, scene name and listener through the setters, then call show, which builds a new
 * adapter so the grid reflects the current values. Each cell carries a TestItem tag holding its
 * label and the scene details, and onItemClick dispatches on that label.
 */
package com.obdera.school.exam.teacher.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obdera.frame.widget.BaseDialog;
import com.obdera.school.R;
import com.obdera.school.exam.submit.StateDrawableUtil;
import com.obdera.school.exam.teacher.entity.TestItem;
import com.obdera.school.exam.widget.UnScrollGridView;

public class SceneHandleDialog extends BaseDialog implements
        AdapterView.OnItemClickListener {

	private Context context;
	private HandleAdapter adapter;
	private OnHandleClickListener listener;
	/**
	 * Selects the action set: "1" gives four actions, "0" and "2" give the same two, and any other
	 * value gives none. Both switches read it directly, so it must be set before show; switching
	 * on a null String throws NullPointerException.
	 */
	private String type;
	private String sceneName;
	private String sceneId;

	public void setSceneName(String sceneName) {
		this.sceneName = sceneName;
	}

	public void setSceneId(String sceneId) {
		this.sceneId = sceneId;
	}

	public void setListener(OnHandleClickListener listener) {
		this.listener = listener;
	}

	public void setType(String type) {
		this.type = type;
	}

	public interface OnHandleClickListener {
		public void onDelete(String sceneId, String sceneName);

		public void onEdit(TestItem testItem);

		public void onViewResult(String sceneId, String sceneName, String type);

		public void onForward(String sceneId, String sceneName);

		public void onPush(String sceneId, String sceneName);
	}

	private UnScrollGridView gridView;

	public SceneHandleDialog(Context context) {
		super(context);
		this.context = context;
		initView();
	}

	private void initView() {
		setCanceledOnTouchOutside(true);
		View view = View.inflate(context, R.layout.scene_handle_dialog, null);
		gridView = (UnScrollGridView) view
				.findViewById(R.id.gv_handle_dialog);
		
		gridView.setOnItemClickListener(this);
		setContentView(view);
	}

	@Override
	public void show() {
		// The adapter is rebuilt on every show, so changes to type, sceneId or sceneName made
		// between showings are picked up.
		initAdapter();
		super.show();
	}

	private void initAdapter() {
		adapter = new HandleAdapter();
		gridView.setAdapter(adapter);
	}

	class HandleAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// This count must match the positions getView handles, or cells would render with an
			// empty label.
			return getHandleCount();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		@SuppressLint("ViewHolder")
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = View
					.inflate(context, R.layout.handle_dialog_item, null);
			ImageView iv_handle_icon = (ImageView) view
					.findViewById(R.id.iv_handle_icon);
			TextView tv_handle_name = (TextView) view
					.findViewById(R.id.tv_handle_name);

			// The label stays empty for an unknown type or position, leaving the cell blank and
			// its tag unmatched in onItemClick.
			String handleName = "";
			switch (type) {
			case "1":
				switch (position) {
				case 0:
					handleName = applyHandleIcon(iv_handle_icon, "删除");
					break;
				case 1:
					handleName = applyHandleIcon(iv_handle_icon, "编辑");
					break;
				case 2:
					handleName = applyHandleIcon(iv_handle_icon, "转发");
					break;
				case 3:
					handleName = applyHandleIcon(iv_handle_icon, "推送");
					break;
				default:
					break;
				}
				break;
			// Types "0" and "2" list identical actions. They differ only in the type value later
			// passed to onViewResult.
			case "0":
				switch (position) {
				case 0:
					handleName = applyHandleIcon(iv_handle_icon, "转发");
					break;
				case 1:
					handleName = applyHandleIcon(iv_handle_icon, "查看结果");
					break;
				default:
					break;
				}
				break;
			case "2":
				switch (position) {
				case 0:
					handleName = applyHandleIcon(iv_handle_icon, "转发");
					break;
				case 1:
					handleName = applyHandleIcon(iv_handle_icon, "查看结果");
					break;
				default:
					break;
				}
				break;
			default:

				break;
			}

			tv_handle_name.setText(handleName);
			// The tag snapshots the label and the scene ID and name at the time the cell is built,
			// and onItemClick reads them from here rather than from the fields.
			TestItem testItem = new TestItem();
			testItem.setRemark(handleName);
			testItem.setTestId(sceneId);
			testItem.setTestName(sceneName);
			view.setTag(testItem);
			return view;
		}
	}

	/**
	 * Sets the normal and pressed images for a known label and returns the label unchanged, so
	 * getView can assign it in the same statement. An unknown label leaves the icon untouched.
	 */
	private String applyHandleIcon(ImageView imageView, String handleName) {
		switch (handleName) {
		case "编辑":
			StateDrawableUtil.setStateImage(context,imageView, R.drawable.pop_btn_edit_n,
					R.drawable.pop_btn_edit_np);
			break;
		case "删除":
			StateDrawableUtil.setStateImage(context,imageView, R.drawable.pop_btn_delete_n,
					R.drawable.pop_btn_delete_p);
			break;
		case "转发":
			StateDrawableUtil.setStateImage(context,imageView, R.drawable.pop_btn_forward_n,
					R.drawable.pop_btn_forward_p);
			break;
		case "推送":
			StateDrawableUtil.setStateImage(context,imageView, R.drawable.pop_btn_push_n,
					R.drawable.pop_btn_push_p);
			break;
		case "查看结果":
			StateDrawableUtil.setStateImage(context,imageView, R.drawable.pop_btn_ckjg_n,
					R.drawable.pop_btn_ckjg_p);
			break;
		default:
			break;
		}
		return handleName;
	}

	/**
	 * For example, type "0" yields two cells, forward then view result, matching getView's cases 0
	 * and 1.
	 */
	public int getHandleCount() {
		int count = 0;
		switch (type) {
		case "1":
			count = 4;
			break;
		case "0":
			count = 2;
			break;
		case "2":
			count = 2;
			break;
		default:
			break;
		}
		return count;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		TestItem tag = (TestItem) view.getTag();
		// Clicks are ignored when no listener is set or the cell carries no tag.
		if (tag==null || listener==null) {
			return;
		}
		switch (tag.getRemark()) {
		case "删除":
			listener.onDelete(tag.getTestId(), tag.getTestName());
			break;
		case "编辑":
			// Edit receives the whole TestItem, whose remark is the action label and whose test ID
			// and name are the scene's.
			listener.onEdit(tag);
			break;
		case "查看结果":
			listener.onViewResult(tag.getTestId(), tag.getTestName(), type);
			break;
		case "转发":
			listener.onForward(tag.getTestId(), tag.getTestName());
			break;
		case "推送":
			listener.onPush(tag.getTestId(), tag.getTestName());
			break;
		default:
			break;
		}

	}
}
