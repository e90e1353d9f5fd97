/*
 * Edits an existing activity: a name box, a description box capped at 1000 trimmed characters with
 * a live "n/1000" counter, and the activity's class list. The data arrives on the RxBus as an
 * EventMsg tagged "ActivityDetailInfo", which fills the views and stores the description and the
 * comma-joined class ids in editTempInfo. The description watcher keeps editTempInfo's describer
 * in step with the box and cuts overflowing input. The right title button sends the name,
 * describer, class ids and the id and top flag from activityDetail to saveActivity, and closes the
 * screen when the server reports success. onDestroy drops the bus subscription and any pending
 * save.
 */
package com.obdera.school.education.view.activity;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.obdera.frame.extra.LoadingDialog;
import com.obdera.frame.util.StringUtil;
import com.obdera.frame.widget.ToastUtil;
import com.obdera.school.R;
import com.obdera.school.base.bean.EventMsg;
import com.obdera.school.base.rxbus.RxBus;
import com.obdera.school.base.log.LogUtil;
import com.obdera.school.base.view.activity.MBaseActivity;
import com.obdera.school.check.api.request.ApiService;
import com.obdera.school.education.adapter.ActivityDetailAdapter;
import com.obdera.school.education.bean.ActivityDetailInfo;
import com.obdera.school.education.bean.CreateOrEditActivityInfo;
import com.obdera.school.education.bean.CreateOrEditActivityTempInfo;
import com.obdera.school.faq.widget.ScrollEditTextWidget;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import okhttp3.ResponseBody;

import java.util.ArrayList;
import java.util.List;

public class ActivityEditActivity extends MBaseActivity {
    /**
     * Backs the adapter and is filled once, from the bus event.
     */
    private List<ActivityDetailInfo.ClassListInfo> classList = new ArrayList<>();
    private ActivityDetailAdapter adapter;
    @BindView(R.id.et_activity_name)
    EditText activityNameEt;
    @BindView(R.id.et_activity_describe)
    ScrollEditTextWidget activityDescribeEt;
    @BindView(R.id.tv_activity_describe_limit)
    TextView activityDescribeLimitTv;
    @BindView(R.id.lv_class_list)
    ListView classListLv;
    /**
     * Untrimmed length before the latest edit; afterTextChanged subtracts it from the new length
     * to find how many characters were inserted.
     */
    private int previousDescribeLength;
    private String describeText;
    private int describeLength;
    private Disposable loadSubscription;
    private ActivityDetailInfo activityDetail;
    /**
     * Holds the describer and class id string that the save request sends; the describer is always
     * stored trimmed.
     */
    private CreateOrEditActivityTempInfo editTempInfo;
    private ApiService service = new ApiService();
    private CompositeDisposable compositeDisposable = new CompositeDisposable();
    /**
     * Start offset of the latest change, written in onTextChanged and read in afterTextChanged to
     * locate the inserted text.
     */
    private int curPosition = 0;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_edit_activity;
    }

    @Override
    protected void initMvp() {
        super.initMvp();
        setTitle("编辑活动");
        showRightButton(true, "保存");
        adapter = new ActivityDetailAdapter(classList);
        classListLv.setAdapter(adapter);
        editTempInfo = new CreateOrEditActivityTempInfo();
        // The disposable is kept so that onDestroy can unsubscribe; bus events with any other tag
        // are ignored.
        loadSubscription = RxBus.getInstance().subscribe(EventMsg.class, new Consumer<EventMsg>() {
            @Override
            public void accept(EventMsg eventMsg) throws Exception {
                if ("ActivityDetailInfo".equals(eventMsg.getTag())) {
                    activityDetail = (ActivityDetailInfo) eventMsg.getData();
                    LogUtil.log("--->" + activityDetail.toString());
                    if (activityDetail != null) {
                        activityNameEt.setText(activityDetail.getTheme());
                        if (StringUtil.isNotEmpty(activityDetail.getInstructions())) {
                            String trim = activityDetail.getInstructions().trim();
                            // Stored instructions use "<br/>" for line breaks; for example
                            // "a<br/>b" becomes "a\nb", length 3, giving a counter of "3/1000",
                            // and the describer is saved with "\n".
                            String replace = trim.replace("<br/>", "\n");
                            describeLength = replace.length();
                            // setText also runs the description watcher, which recomputes the same
                            // counter and describer from this already trimmed text.
                            activityDescribeEt.setText(replace);
                            activityDescribeLimitTv.setText(describeLength + "/1000");
                            // Places the cursor after the loaded text.
                            activityDescribeEt.setSelection(describeLength);
                            editTempInfo.setDescriber(replace);
                        } else {
                            activityDescribeLimitTv.setText("0/1000");
                            activityDescribeEt.setSelection(0);
                            editTempInfo.setDescriber("");
                        }
                        if (activityDetail.getClassList() != null && activityDetail.getClassList().size() > 0) {
                            classList.addAll(activityDetail.getClassList());
                            adapter.notifyDataSetChanged();
                            String classIds = "";
                            for (int i = 0; i < activityDetail.getClassList().size(); i++) {
                                classIds += activityDetail.getClassList().get(i).getClassID() + ",";
                            }
                            // Ids are joined with a trailing comma and the last character is
                            // dropped, for example 3 and 7 give "3,7," and then "3,7"; the size
                            // check above keeps substring from running on an empty string.
                            editTempInfo.setClassIDStr(classIds.substring(0, classIds.length() - 1));
                        }
                    }
                }
            }
        });

    }

    @Override
    protected void initEvents() {
        super.initEvents();
        activityDescribeEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // The limit is measured on trimmed text, so leading and trailing whitespace does
                // not count toward the 1000 limit. The untrimmed length is kept to locate the edit.
                previousDescribeLength = charSequence.length();
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                // The counter shows the trimmed length, so it can briefly read over 1000 until
                // afterTextChanged cuts the text.
                String reply = charSequence.toString().trim();
                int replyLength = reply.length();
                curPosition = start;
                activityDescribeLimitTv.setText(replyLength + "/1000");
            }

            @Override
            public void afterTextChanged(Editable editable) {
                describeText = editable.toString().trim();
                int currentLength = describeText.length();

                // Cut the newly typed text back down to the 1000-character limit
                if (currentLength > 1000) {
                    // Inserted count is editable.length() minus previousDescribeLength, and the
                    // overflow is currentLength minus 1000; the cut starts that many characters
                    // back from the end of the insert, but never before the insert itself.
                    // Example: 995 characters, 10 pasted at 995, giving 1005: overflow 5, start
                    // max(995, 995+10-5)=1000, end 995+10=1005, leaving 1000 characters.
                    int deletePosition = Math.max(curPosition, (editable.length() - previousDescribeLength) - (currentLength - 1000) + curPosition);
                    int extraCount = (editable.length() - previousDescribeLength) + curPosition;
                    editable = editable.delete(deletePosition, extraCount);
                    describeText = editable.toString().trim();
                    // Number of leading whitespace characters, for example 2 for "  abc". The
                    // cursor is moved back by this amount because setText below drops them, then
                    // clamped to the new text.
                    int leading = editable.toString().indexOf(describeText);
                    activityDescribeEt.setText(describeText);
                    activityDescribeEt.setSelection(Math.min(Math.max(deletePosition - leading, 0), describeText.length()));
                    ToastUtil.show(getCurrent(), "已超出最大字数限制");
                }
                // Runs after every change, so editTempInfo always holds the box's current trimmed
                // text.
                editTempInfo.setDescriber(describeText);

            }
        });
    }

    @OnClick(R.id.tv_right_btn)
    public void onClick() {
        setBackListener();
    }

    private void setBackListener() {
        LogUtil.log("--->" + editTempInfo.getDescriber());
        // The top flag is passed back unchanged, so saving an edit keeps the activity's current
        // top state.
        Disposable disposable = service.saveActivity(activityDetail.getmActID(), editTempInfo.getClassIDStr(),
                activityNameEt.getText().toString().trim(), editTempInfo.getDescriber(), activityDetail.getIsTop())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<ResponseBody>() {
                    @Override
                    public void accept(ResponseBody responseBody) throws Exception {
                        // The server's message is shown whether or not isOk reports success; only
                        // on success is the screen closed.
                        CreateOrEditActivityInfo info = JSON.parseObject(responseBody.string(), CreateOrEditActivityInfo.class);
                        if (info.isOk()) {
                            ToastUtil.show(getCurrent(), info.getMsg());
                            getCurrent().finish();
                        } else {
                            ToastUtil.show(getCurrent(), info.getMsg());
                        }

                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // Network and parse failures are shown as the raw throwable text.
                        ToastUtil.show(getCurrent(), throwable.toString());
                    }
                });
        // Tracking the request lets onDestroy cancel a save that is still in flight.
        compositeDisposable.add(disposable);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (RxBus.getInstance().hasObservers()) {
            RxBus.getInstance().unsubscribe(loadSubscription);
        }

        if (compositeDisposable != null && !compositeDisposable.isDisposed()) {
            compositeDisposable.dispose();
        }

        // LoadingDialog.dialog is a static field, so a dialog left showing is dismissed here
        // whichever screen opened it.
        if (LoadingDialog.dialog != null) {
            LoadingDialog.dialog.dismiss();
        }


    }
}
