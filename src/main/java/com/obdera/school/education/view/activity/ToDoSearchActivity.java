/*
 * Searches to-do tasks by keyword and shows the matches in a pull-to-refresh list that loads more
 * pages of 20 rows. A search key or a pull-refresh calls loadPage(false), which resets the range
 * to 0–20. A load-more calls loadPage(true), which moves on to the next page. Both send the range,
 * keyword and isOver extra to the presenter, which answers through showDoneList. That method
 * replaces the rows on the first page, appends them otherwise, then rebinds the adapter and the
 * list listener. Tapping a row stores the task and activity IDs in ModelApplication, then opens
 * the task screen unless the task is stopped.
 */
package com.obdera.school.education.view.activity;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.obdera.frame.activity.BaseActivity;
import com.obdera.frame.extra.LoadingDialog;
import com.obdera.frame.log.DebugLog;
import com.obdera.frame.widget.ToastUtil;
import com.obdera.frame.widget.XListView;
import com.obdera.school.R;
import com.obdera.school.education.adapter.ToDoAdapter;
import com.obdera.school.education.bean.ToDoObj;
import com.obdera.school.education.presenter.ToDoPresenter;
import com.obdera.school.phone.ui.ModelApplication;
import com.obdera.simplelib.util.DateUtil;
import com.obdera.frame.util.NetworkUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Search screen for to-do tasks. Results come back through showDoneList in pages of 20 rows,
 * filtered by the typed keyword and the isOver extra.
 */
public class ToDoSearchActivity extends BaseActivity implements
		ToDoContract.View2 {
	
	/**
	 * 列表
	 */
	private XListView listView;
	/**
	 * 搜索词
	 */
	private EditText searchEdit;
	/**
	 * 取消
	 */
	private TextView cancelView;
	/**
	 * 数据集合
	 */
	private List<ToDoObj> todoList = new ArrayList<ToDoObj>();
	/**
	 * presenter
	 */
	ToDoContract.Presenter presenter;
	/**
	 * 适配器
	 */
	private ToDoAdapter adapter;
	/**
	 * 开始位置
	 */
	private String startPos;
	/**
	 * 结束位置
	 */
	private String endPos;
	/**
	 * 过滤
	 */
	private String filter;
	/**
	 * 是否过期
	 */
	private String isOver;
	/**
	 * 页数
	 */
	private int pageIndex = 0;
	/**
	 * 搜索词
	 */
	private String keyword = "";

	@Override
	protected void initContentView() {
		setContentView(R.layout.act_yuren_todosearch);
	}

	@Override
	protected void initViews() {
		listView = ((XListView) findViewById(R.id.lv_yuren_todosearch));
		searchEdit = ((EditText) findViewById(R.id.et_yuren_todosearch));
		cancelView = ((TextView) findViewById(R.id.tv_yuren_todosearch_cancle));
		// May be null when the caller sets no extra; it is passed unchanged to each loadDone call.
		isOver = getIntent().getStringExtra("isOver");
		
		presenter = new ToDoPresenter(this, context);
		presenter.onConfirm();
	}

	@Override
	protected void initData() {
		filter = "";
		// A start of "0" marks the first page: showDoneList replaces the rows instead of appending
		// when it sees this value.
		startPos = "0";
		endPos = "20";
	}

	@Override
	protected void initListeners() {
		cancelView.setOnClickListener(this);
		
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				ModelApplication.lastSection = todoList.get(position-1).getActTaskID();
				ModelApplication.lastCourse = todoList.get(position-1).getActID();
				// An isStop of "1" blocks opening the task and shows a toast instead.
				if("1".equals(todoList.get(position-1).getIsStop())){
					ToastUtil.showToast(context, "该任务已停止");
				}else {
					startActivity(new Intent(ToDoSearchActivity.this, YRTaskModuleActivity.class));
				}
			}
		});
		
		searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {  
			//监听输入键
			@Override
		    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {  
		        boolean handled = false;  
		        // Fires for the keyboard's search action or for a hardware Enter key, which
		        // arrives as a down event and then an up event.
		        if (actionId == EditorInfo.IME_ACTION_SEARCH || (event != null   
		                && (event.getKeyCode() ==  KeyEvent.KEYCODE_ENTER))) { 
		            // 软键盘动作可能不带按键事件
		            switch(event != null ? event.getAction() : KeyEvent.ACTION_UP){  
		                case KeyEvent.ACTION_UP: 
		                	keyword = searchEdit.getText().toString().trim();
		                	// Every new keyword starts again from the first page.
		                	loadPage(false);
		                    break;  
		            }  
		            handled= true;  
		        }  
		        return handled;  
		    }  
		});	
	}

	@Override
	protected void initExtras() {
		
	}

	@Override
	protected void releaseResources() {
		
	}

	@Override
	public void onClick(View view) {
		super.onClick(view);
		int id = view.getId();
		if (R.id.tv_yuren_todosearch_cancle == id) {
			this.finish();
		}
	}

	@Override
	public void showToDoList(List<ToDoObj> list) {
	}

	@Override
	public void showDoneList(List<ToDoObj> list) {
		resetList();
		if ("0".equals(startPos) || todoList == null) {
			todoList = list;
		} else {
			todoList.addAll(list);
		}
		adapter = new ToDoAdapter(this.context, todoList);
		listView.setAdapter(adapter);
		if(todoList.size()>0){
			listView.setVisibility(View.VISIBLE);
		}else{
			listView.setVisibility(View.GONE);
		}
		// A full page of 20 suggests more rows may follow, so load-more is enabled only when the
		// page had more than 19 rows; a page of 7 disables it.
		listView.setPullLoadEnable(list.size()>19);
		// Scrolls to the first row of the page just loaded, for example row 21 after the second
		// page arrives.
		listView.setSelection(Integer.parseInt(startPos));
		listView.setPullRefreshEnable(true);
		// The listener is replaced on each result; with no network both actions show a toast and
		// stop their indicator without sending a request.
		listView.setXListViewListener(new XListView.IXListViewListener() {
			@Override
			public void onRefresh() {
				if (!NetworkUtil.isNetworkAvailable(context)) {
					ToastUtil.showToast(context,
							"无法联网，请检查手机网络连接。");
					listView.stopRefresh();
					LoadingDialog.dismissLoading(context);
					return;
				}
				DebugLog.info("AAA", "onRefresh");
				loadPage(false);
			}

			@Override
			public void onLoadMore() {
				if (!NetworkUtil.isNetworkAvailable(context)) {
					ToastUtil.showToast(context,
							"无法联网，请检查手机网络连接。");
					listView.stopLoadMore();
					LoadingDialog.dismissLoading(context);
					return;
				}
				loadPage(true);
			}
		});
	}

	@Override
	public void showError(String message) {
		LoadingDialog.dismissLoading(context);
		ToastUtil.showToast(context, message);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Lets the presenter drop its pending work for this view.
		presenter.onCancel();
	}
	
	/**
	 * 加载
	 */
	public void loadPage(boolean refresh) {
		// Example: the first load-more makes pageIndex 1, giving start "21" and end "40"; the next
		// gives "41" and "60".
		if (refresh) {
			pageIndex++;
			startPos = pageIndex * 20 + 1 + "";
			endPos = pageIndex * 20 + 20 + "";
		} else {
			if ((todoList!= null)&&(todoList.size() != 0)) {
				todoList.clear();
				adapter.notifyDataSetChanged();
			}
			pageIndex = 0;
			startPos = "0";
			endPos = "20";
		}
		LoadingDialog.showLoading(context,
				"请稍候...");
		presenter.loadDone(startPos, endPos, keyword, isOver);
	}
	
	private void resetList() {
		// Runs at the start of each showDoneList call to end the loading dialog and both pull
		// indicators before the list is rebuilt.
		LoadingDialog.dismissLoading(context);
		listView.stopRefresh();
		listView.stopLoadMore();
		listView.setRefreshTime(DateUtil.getCurrentTime());
	}
}
