/*
 * Shows the answer records of one homework, received under the "homework" extra, as a paged list,
 * and reopens a record in DoQuestionActivity. Each load builds a WorkRecordLoader with this
 * activity's handler and an optional minimum-id cursor; the handler gets a page of HomeworkRecord
 * in obj. Pull-to-refresh loads with no cursor and replaces the list, while load-more passes the
 * smallest id seen so far and appends to it. Load-more stays enabled only after a full page of 20,
 * and an empty result shows a placeholder fragment.
 */
package com.obdera.school.homework.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obdera.frame.activity.BaseActivity;
import com.obdera.frame.widget.XListView;
import com.obdera.school.R;
import com.obdera.school.course.data.LoadErrLayout;
import com.obdera.school.exam.newexam.ui.DoQuestionActivity;
import com.obdera.school.homework.adapter.HomeworkRecordAdapter;
import com.obdera.school.homework.network.WorkRecordLoader;
import com.obdera.school.homework.entity.HomeworkEntity;
import com.obdera.school.homework.entity.HomeworkRecord;
import com.obdera.school.homework.view.NoQuesFrag;
import com.obdera.school.phone.ui.widget.LoadingLayout;
import com.obdera.school.phone.ui.widget.LoadingView;

import java.util.ArrayList;

public class HomeworkExamRecordActivity extends BaseActivity {

    /**
     * Gathers every page shown since the last refresh; both item clicks and the load-more cursor
     * read from it.
     */
    ArrayList<HomeworkRecord> records;
    protected LoadErrLayout loadErrLayout;
    private TextView backButton;
    private TextView titleView;
    private XListView listView;
    private HomeworkRecordAdapter adapter;
    private HomeworkEntity homework;
    private LinearLayout noContentLayout;
    private LoadingLayout loadingLayout;
    private boolean refreshing;
    private LoadingView loadingView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initLayout() {
        setContentView(R.layout.act_homework_record_list);
    }

    @Override
    protected void initData() {
        homework = (HomeworkEntity) getIntent().getSerializableExtra("homework");
        // The handler made here is the one loadRecords passes to WorkRecordLoader, so initData
        // must run before any load.
        this.handler = new Handler() {
            @SuppressWarnings("unchecked")
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // Every message stops the pull indicator and hides the loading view, whatever the
                // page holds.
                listView.stopRefresh();
                hideLoading();
                ArrayList<HomeworkRecord> homeworks = (ArrayList<HomeworkRecord>) msg.obj;
                // 满一页(20条)才允许加载更多
                if (homeworks == null || homeworks.size() < 20) {
                    listView.setPullLoadEnable(false);
                } else {
                    listView.setPullLoadEnable(true);
                }
                showRecords(homeworks);
            }
        };
    }

    @Override
    protected void initWidgets() {
        backButton = (TextView) findViewById(R.id.leftButton);
        titleView = (TextView) findViewById(R.id.titlebarTextView);
        listView = (XListView) findViewById(R.id.lv_homework_record_list);
        // Load-more starts enabled; the size of the first page then decides it in the handler.
        listView.setPullLoadEnable(true);
        initLoadViews();
        noContentLayout = (LinearLayout) findViewById(R.id.ll_no_content);
    }

    private void showNoRecords() {
        noContentLayout.setVisibility(View.VISIBLE);
        // The placeholder is looked up by its tag, so repeated empty results show the same
        // fragment instead of adding another.
        NoQuesFrag noQuesFrag = (NoQuesFrag) getSupportFragmentManager().findFragmentByTag("mNoQuesFrag");
        FragmentTransaction trans = getSupportFragmentManager().beginTransaction();
        if (noQuesFrag == null) {
            trans.add(R.id.ll_no_content, NoQuesFrag.newInstance("尚无做题记录", "动起来去做题吧"), "mNoQuesFrag");
        } else {
            trans.show(noQuesFrag);
        }
        // The commit is skipped once the activity is finishing; commitAllowingStateLoss lets it go
        // through after state has been saved.
        if (!isFinishing()) {
            trans.commitAllowingStateLoss();
        }
    }

    @Override
    protected void initListeners() {
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        listView.setPullListener(new XListView.PullListener() {
            @Override
            public void onRefresh() {
                // With refreshing set, showRecords clears the old list before adding the new first
                // page.
                refreshing = true;
                loadRecords(null);
            }

            @Override
            public void onLoadMore() {
                refreshing = false;
                // The cursor is the smallest record id loaded so far, passed as a string; with no
                // records it is "-1".
                loadRecords((records == null ? -1 : minRecordId(records)) + "");
            }
        }, new String[]{HomeworkExamRecordActivity.class.getSimpleName()});
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // List positions run one ahead of records, so position 1 maps to index 0.
                HomeworkRecord record = records.get(position - 1);
                Intent i = new Intent(HomeworkExamRecordActivity.this, DoQuestionActivity.class);
                i.putExtra("recordType", "3");
                i.putExtra("cmd", 1);
                i.putExtra("workCurveID", record.getRecordId() + "");
                i.putExtra("siteCourseID", record.getSiteCourseId());
                i.putExtra("title", record.getTitle());
                i.putExtra("spendTime", record.getSpendTime());
                i.putExtra("accuracy", record.getAccuracy());
                i.putExtra("cwID", record.getCwId());
                i.putExtra("locationDesc", "2");
                startActivity(i);
            }

        });
    }

    @Override
    protected void loadData() {
        // The first load runs with refreshing false, so its page is appended to the empty list.
        titleView.setText(homework.getTitle());
        showLoading();
        loadRecords(null);
    }

    private void loadRecords(String minId) {
        new WorkRecordLoader(this.context, homework.getHomeworkId() + "", handler, minId).fetchRecords();
    }

    /**
     * Scans every record, taking the first id and then any smaller one, with -1 meaning none yet,
     * so an empty list returns -1. For example, ids 45, 38 and 41 give 45, then 38, and 38 stays.
     */
    private int minRecordId(ArrayList<HomeworkRecord> records) {
        int min = -1;
        for (HomeworkRecord record : records) {
            min = (min == -1 || min > record.getRecordId()) ? record.getRecordId() : min;
        }
        return min;
    }

    @Override
    protected void onInitDone() {

    }

    private void showRecords(ArrayList<HomeworkRecord> homeworks) {
        if (records == null) {
            records = new ArrayList<HomeworkRecord>();
        }
        // Only a refresh clears the list; refreshing is reset here so that later pages append.
        if (refreshing) {
            records.clear();
            refreshing = false;
        }
        if (homeworks != null) {
            records.addAll(homeworks);
        }
        // The placeholder shows only when the gathered list is empty, so an empty load-more page
        // keeps the records already shown.
        if (records.size() == 0) {
            showNoRecords();
        } else {
            noContentLayout.setVisibility(View.GONE);
            // The adapter is made once with the records list and later given the same list object
            // through setRecords.
            if (adapter == null) {
                adapter = new HomeworkRecordAdapter(this.context, records);
                listView.setAdapter(adapter);
            } else {
                adapter.setRecords(records);
            }
        }
    }

    private void initLoadViews() {
        loadErrLayout = (LoadErrLayout) findViewById(R.id.LoadErrLayout);
        loadingLayout = (LoadingLayout) findViewById(R.id.LoadingLayout);
        loadingView = (LoadingView) findViewById(R.id.faq_LoadingView);
    }


    protected void showLoading() {
        loadingLayout.show();
    }

    protected void hideLoading() {
        loadingLayout.hide();
    }


}
