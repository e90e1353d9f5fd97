/*
 * Collects tasks for a new activity and, once the user confirms, creates the activity on the
 * server and then attaches the collected tasks to it. Tasks arrive one at a time through the
 * EventBus subscriber tagged "TaskInfos", while the class IDs, name and description come through
 * an RxBus EventMsg and are kept in tempInfo. The two network calls run in sequence: saveActivity
 * returns an ID that submitActivity passes to addTask, and the close event is posted and the
 * screen finished only after both succeed. The done button stays disabled whenever the task list
 * is empty.
 */
package com.obdera.school.education.view.activity;

import com.alibaba.fastjson.JSON;
import android.content.Intent;
import android.graphics.Color;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.BindColor;
import butterknife.BindView;
import butterknife.OnClick;

import com.obdera.frame.widget.ToastUtil;
import com.obdera.school.R;
import com.obdera.school.base.bean.BaseJsonBean;
import com.obdera.school.base.bean.EventMsg;
import com.obdera.school.base.rxbus.RxBus;
import com.obdera.school.base.util.DividerItemDecoration;
import com.obdera.school.base.view.activity.MBaseActivity;
import com.obdera.school.check.api.request.ApiService;
import com.obdera.school.course.data.ConfirmDialog2;
import com.obdera.school.education.adapter.AddEducationTaskAdapter;
import com.obdera.school.education.bean.CreateOrEditActivityInfo;
import com.obdera.school.education.bean.CreateOrEditActivityTempInfo;
import com.obdera.school.education.bean.TaskInfos;
import com.obdera.school.education.helper.ListUtils;
import com.obdera.school.exam.submit.ListJsonUtil;
import com.obdera.school.phone.ui.ModelApplication;
import com.chad.library.adapter.base.BaseQuickAdapter;

import okhttp3.ResponseBody;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

public class CreateActivityActivity extends MBaseActivity implements BaseQuickAdapter.OnItemChildClickListener, BaseQuickAdapter.OnItemClickListener {
  @BindView(R.id.tv_btn_over)
  TextView btnOverTv;
  @BindView(R.id.rv_show_item)
  RecyclerView showItemRv;
  @BindColor(R.color.color_ffebebeb)
  int dividerColor;


  private ApiService apiService = new ApiService();

  /**
   * Holds both requests so onDestroy can cancel whichever one is still running.
   */
  private CompositeDisposable disposables = new CompositeDisposable();


  private Disposable subscription;
  private ConfirmDialog2 dialog;
  private AddEducationTaskAdapter adapter;
  /**
   * Backs the adapter directly; every change is followed by setNewData with this same list and a
   * recheck of the done button.
   */
  private List<TaskInfos> taskList = new ArrayList<>();
  /**
   * Null until the RxBus event tagged "CreateOrEditActivityTempInfo" arrives; createActivity reads
   * its fields, so that event has to be delivered before the user confirms.
   */
  private CreateOrEditActivityTempInfo tempInfo;

  @Override
  protected int getLayoutId() {
    return R.layout.activity_create_activity;
  }

  @Override
  protected void initData() {
    super.initData();
    setTitle("添加任务");
    setBackListener();
  }

  private void setBackListener() {
    // The subscription is kept so onDestroy can unsubscribe it; events with any other tag are
    // ignored, and a later matching event replaces the earlier tempInfo.
    subscription = RxBus.getInstance().subscribe(EventMsg.class, new Consumer<EventMsg>() {
      @Override
      public void accept(EventMsg eventMsg) throws Exception {
        String tag = eventMsg.getTag();
        if ("CreateOrEditActivityTempInfo".equals(tag)) {
          tempInfo = (CreateOrEditActivityTempInfo) eventMsg.getData();
        }

      }
    });
  }


  @Override
  protected void initMvp() {
    super.initMvp();
    // Starts disabled with the same background colour that onItemChildClick restores when the list
    // becomes empty; getData enables it once a task arrives.
    btnOverTv.setBackgroundColor(Color.parseColor("#999999"));
    btnOverTv.setEnabled(false);
    showItemRv.setLayoutManager(new LinearLayoutManager(this));
    showItemRv.addItemDecoration(new DividerItemDecoration(this, 1, 50, dividerColor));
  }

  @Override
  protected void initViews() {
    super.initViews();

    adapter = new AddEducationTaskAdapter(taskList);
    showItemRv.setAdapter(adapter);
  }

  @Override
  protected void initEvents() {
    super.initEvents();
    adapter.setOnItemClickListener(this);
    adapter.setOnItemChildClickListener(this);
  }

  @OnClick({R.id.tv_btn_over, R.id.iv_task_add})
  public void onClick(View view) {
    switch (view.getId()) {
      case R.id.tv_btn_over:
        // A new dialog is built on each tap and kept in a field so onDestroy can dismiss it;
        // setCancelable(false) below stops the back key from closing it, and only the confirm
        // listener leads to createActivity.
        dialog = new ConfirmDialog2(this);
        dialog.show();
        ConfirmDialog2.DialogViews views = dialog.getViews();
        views.messageView.setText("您确认已设置好内容并创建活动吗?");
        views.confirmButton.setText("完成");
        dialog.setCancelable(false);
        dialog.setConfirmListener(new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            // Dismissed before the request starts, so the later toast or finish happens with no
            // dialog on screen.
            dialog.dismiss();
            createActivity();
          }
        });
        break;
      case R.id.iv_task_add:
        launch(AddTaskActivity.class);
        break;
      default:
        break;
    }
  }

  private void createActivity() {
    // The response is parsed as CreateOrEditActivityInfo; on isOk the returned actID, for example
    // 42, becomes "42" and goes to submitActivity, otherwise the server message is toasted.
    // Network and parse errors reach the error consumer, which toasts the throwable text. The
    // request runs on the io scheduler and results are handled on the main thread.
    Disposable d = apiService.saveActivity("", tempInfo.getClassIDStr(), tempInfo.getClassName(), tempInfo.getDescriber(), 0)
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(new Consumer<ResponseBody>() {
          @Override
          public void accept(ResponseBody body) throws Exception {
            CreateOrEditActivityInfo info = JSON.parseObject(body.string(), CreateOrEditActivityInfo.class);
            if (info.isOk()) {
              int actID = info.getActID();
              submitActivity(String.valueOf(actID));
            } else {
              ToastUtil.show(MBaseActivity.getCurrent(), info.getMsg());
            }
          }
        }, new Consumer<Throwable>() {
          @Override
          public void accept(Throwable throwable) throws Exception {
            ToastUtil.show(MBaseActivity.getCurrent(), throwable.toString());
          }
        });

    disposables.add(d);
  }

  private void submitActivity(String actId) {
    // Sends the whole taskList as one JSON string from ListJsonUtil; on success it posts "close"
    // under the tag "closeNewEducateAct" on the default EventBus before finishing, so any
    // subscriber to that tag is notified.
    Disposable d = apiService.addTask(actId, ListJsonUtil.toJson(taskList))
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(new Consumer<ResponseBody>() {
          @Override
          public void accept(ResponseBody body) throws Exception {
            BaseJsonBean bean = JSON.parseObject(body.string(), BaseJsonBean.class);
            if (bean.isOk()) {
              EventBus.getDefault().post("close", "closeNewEducateAct");
              finish();
            } else {
              ToastUtil.show(MBaseActivity.getCurrent(), bean.getMsg());
            }
          }
        }, new Consumer<Throwable>() {
          @Override
          public void accept(Throwable throwable) throws Exception {
            ToastUtil.show(MBaseActivity.getCurrent(), throwable.toString());
          }
        });
    disposables.add(d);
  }


  @Subscriber(tag = "TaskInfos")
  public void getData(TaskInfos taskInfos) {
    // Wrapping the single task in a list before addAll means each event appends exactly one entry;
    // a null payload changes nothing and leaves the button as it was.
    List<TaskInfos> list = new ArrayList<>();
    if (taskInfos != null) {
      list.add(taskInfos);
      taskList.addAll(list);
      adapter.setNewData(taskList);
      btnOverTv.setBackgroundResource(R.drawable.shape_custom_orange_bg);
      btnOverTv.setEnabled(true);
    }
  }

  @Override
  protected void onRestart() {
    super.onRestart();
  }


  @Override
  public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
    // Hands the clicked task to YRTaskDetailActivity through static fields on ModelApplication
    // rather than intent extras: lastPage takes that row's task ID, and the other fields are set
    // to fixed values before the launch.
    ModelApplication.updateUrl = "detail";
    ModelApplication.hasLoggedIn = false;
    ModelApplication.hasUpdated = false;
    ModelApplication.lastSync = "moban";
    ModelApplication.lastPage = taskList.get(position).getTaskID();
    startActivity(new Intent(this, YRTaskDetailActivity.class));
  }

  @Override
  public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
    // Fires for a child click in the row and removes that row; position matches the taskList index
    // because the adapter is only ever given this list. The button is then re-enabled only if
    // entries remain, so removing the only task disables it.
    taskList.remove(position);
    this.adapter.setNewData(taskList);
    if (ListUtils.isEmpty(taskList)) {
      btnOverTv.setBackgroundColor(Color.parseColor("#999999"));
      btnOverTv.setEnabled(false);
    } else {
      btnOverTv.setBackgroundResource(R.drawable.shape_custom_orange_bg);
      btnOverTv.setEnabled(true);
    }
  }


  @Override
  protected void onDestroy() {
    super.onDestroy();
    if (dialog != null) {
      dialog.dismiss();
    }
    // Disposing the composite cancels any running request, so no callback toasts or calls finish
    // after teardown; the RxBus subscription is unsubscribed only when the bus reports observers.
    if (disposables != null) {
      if (!disposables.isDisposed()) {
        disposables.dispose();
      }
    }
    if (RxBus.getInstance().hasObservers()) {
      RxBus.getInstance().unsubscribe(subscription);
    }

  }


}
