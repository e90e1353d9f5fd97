package com.obdera.school.education.view.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obdera.frame.activity.BaseActivity;
import com.obdera.frame.extra.LoadingDialog;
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
 * 我的事项
 */
public class ToDoActivity extends BaseActivity implements ToDoContract.View2 {

    ToDoContract.Presenter presenter;
    private TextView titlebarTv, rightBtn, leftBtn, daibanTv, yibanTv;
    private ImageView daibanIv, yibanIv;
    private RelativeLayout titleLayout, daibanLayout, yibanLayout;
    private XListView todoListView;
    private List<ToDoObj> todoList = new ArrayList<ToDoObj>();
    private ToDoAdapter todoAdapter;
    /**
     * Zero-based page number; loadTodos raises it for each load-more and showError lowers it again
     * when a request fails.
     */
    private int pageIndex = 0;
    private String keyword = "", pageStart, pageEnd, filterKey;
    /**
     * "0" selects pending items and "1" finished ones.
     */
    private String doneFilter = "0";

    @Override
    protected void setContentLayout() {
        this.setContentView(R.layout.act_yuren_todo);
    }

    @Override
    protected void initViews() {
        titlebarTv = ((TextView) this.findViewById(R.id.titlebarTextView));
        rightBtn = ((TextView) this.findViewById(R.id.rightButton));
        rightBtn.setVisibility(View.VISIBLE);
        rightBtn.setBackgroundResource(R.drawable.sousuo);
        leftBtn = ((TextView) this.findViewById(R.id.leftButton));
        daibanTv = ((TextView) this.findViewById(R.id.tv_yuren_todo_daiban));
        yibanTv = ((TextView) this.findViewById(R.id.tv_yuren_todo_yiban));
        daibanIv = ((ImageView) this.findViewById(R.id.iv_yuren_todo_daiban));
        yibanIv = ((ImageView) this.findViewById(R.id.iv_yuren_todo_yiban));
        titleLayout = ((RelativeLayout) this.findViewById(R.id.title_yuren));
        daibanLayout = ((RelativeLayout) this.findViewById(R.id.rela_yuren_todo_daiban));
        yibanLayout = ((RelativeLayout) this.findViewById(R.id.rela_yuren_todo_yiban));
        todoListView = (XListView) this.findViewById(R.id.lv_yuren_todo);
        View view = this.findViewById(R.id.empty_todo);
        // With no rows, the list shows the empty_todo view instead.
        todoListView.setEmptyView(view);
        titlebarTv.setText("我的事项");
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void initData() {
        // The presenter reports back through showToDoList, showError or showDoneList. Made here:
        // the framework runs initData before initViews.
        presenter = new ToDoPresenter(this, context);
        // onConfirm runs before the first load; onDestroy later calls onCancel.
        presenter.onConfirm();
        filterKey = "";
        // The first page spans 0 to 20.
        pageStart = "0";
        pageEnd = "20";
        loadTodos(false);
    }

    @Override
    protected void initListeners() {
        rightBtn.setOnClickListener(this);
        leftBtn.setOnClickListener(this);
        daibanLayout.setOnClickListener(this);
        yibanLayout.setOnClickListener(this);

        todoListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ModelApplication.lastSection = todoList.get(position - 1).getActTaskID();
                ModelApplication.lastCourse = todoList.get(position - 1).getActID();

                // A stopped task (isStop "1") only shows a toast and never opens the task screen.
                if ("1".equals(todoList.get(position - 1).getIsStop())) {
                    ToastUtil.show(context, "该任务已停止");
                } else {
                    ToDoActivity.this.startActivity(new Intent(ToDoActivity.this,
                            YRTaskModuleActivity.class));
                }
            }
        });

    }

    @Override
    protected void onResumeHook() {
    }

    @Override
    protected void onPauseHook() {
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        if (R.id.rightButton == id) {// 搜索
            Intent nIntent = new Intent(context, ToDoSearchActivity.class);
            // The search screen receives the current tab filter under "isOver".
            nIntent.putExtra("isOver", doneFilter);
            this.startActivity(nIntent);
        } else if (R.id.leftButton == id) {//执行返回操作
            this.finish();
        } else if (R.id.rela_yuren_todo_daiban == id) {
            daibanTv.setTextColor(getResources().getColor(R.color.main_green));
            daibanIv.setBackgroundResource(R.color.main_green);
            yibanTv.setTextColor(getResources().getColor(R.color.time_text2));
            yibanIv.setBackgroundResource(0);
            // Switching tabs reloads from the first page with the new filter.
            doneFilter = "0";
            loadTodos(false);
        } else if (R.id.rela_yuren_todo_yiban == id) {
            yibanTv.setTextColor(getResources().getColor(R.color.main_green));
            yibanIv.setBackgroundResource(R.color.main_green);
            daibanTv.setTextColor(getResources().getColor(R.color.time_text2));
            daibanIv.setBackgroundResource(0);
            doneFilter = "1";
            loadTodos(false);
        }
    }

    @Override
    public void showToDoList(List<ToDoObj> todoList) {
        LoadingDialog.dismiss(context);
        stopRefreshing();
        this.todoList.addAll(todoList);
        todoAdapter = new ToDoAdapter(context, this.todoList);
        todoListView.setAdapter(this.todoAdapter);
        // Load-more is offered once at least 20 rows are held; a first page of 12 rows leaves it
        // off.
        todoListView.setPullLoadEnable(this.todoList.size() > 19);
        // Scrolls to the row numbered pageStart. After the second page (pageStart "21") the view
        // jumps to position 21, while a first load stays at 0.
        todoListView.setSelection(Integer.parseInt(pageStart));
        todoListView.setPullRefreshEnable(true);
        todoListView.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                if (NetworkUtil.isConnected(context)) {
                    loadTodos(false);
                } else {
                    ToastUtil.show(context, "无法联网，请检查手机网络连接。");
                    todoListView.stopRefresh();
                    LoadingDialog.dismiss(context);
                }
            }

            @Override
            public void onLoadMore() {
                if (NetworkUtil.isConnected(context)) {
                    loadTodos(true);
                } else {
                    ToastUtil.show(context, "无法联网，请检查手机网络连接。");
                    todoListView.stopLoadMore();
                    LoadingDialog.dismiss(context);
                }
            }
        });
    }

    @Override
    public void showDoneList(List<ToDoObj> todoList) {

    }

    @Override
    public void showError(String msg) {
        LoadingDialog.dismiss(context);
        if (todoListView != null) {
            todoListView.stopRefresh();
            todoListView.stopLoadMore();
        }
        // A failed load-more is undone by stepping pageIndex back, so the next load-more asks for
        // the same page again.
        if (pageIndex > 0) {
            pageIndex--;
        }
        ToastUtil.show(context, msg);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        presenter.onCancel();
    }

    // 1、加载ToDo数据
    public void loadTodos(boolean refresh) {
        // refresh true means the next page: pageIndex 1 gives rows 21 to 40 and pageIndex 2 gives
        // 41 to 60, while the first page is 0 to 20.
        if (refresh) {
            pageIndex++;
            pageStart = "" + (pageIndex * 20 + 1);
            pageEnd = "" + (pageIndex * 20 + 20);
        } else {
            if (todoList != null && todoList.size() != 0) {
                todoList.clear();
                todoAdapter.notifyDataSetChanged();
            }
            pageIndex = 0;
            pageStart = "0";
            pageEnd = "20";
        }
        LoadingDialog.show(context, "请稍候...");
        // keyword stays empty on this screen, so loads are filtered only by doneFilter.
        presenter.loadToDo(pageStart, pageEnd, keyword, doneFilter);
    }

    // 停止刷新操作
    private void stopRefreshing() {
        LoadingDialog.dismiss(context);
        todoListView.stopRefresh();
        todoListView.stopLoadMore();
        // Stamps the list's refresh time with the current time.
        todoListView.setRefreshTime(DateUtil.getNowTime());
    }

}
