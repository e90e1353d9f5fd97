/*
 * Shows the homework of one chapter, received under the "homeworkChapter" extra from
 * HomeworkChapterActivity. requestHomeworks builds a WorkRequestParams with the chapter id and
 * this activity's handler. handleMessage takes a list of HomeworkEntity from obj and shows either
 * that list or a placeholder fragment. The list loads on start with the loading view, and again
 * without it on pull-to-refresh and on each onRestart; load-more is not used.
 */
package com.obdera.school.homework.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obdera.frame.activity.BaseActivity;
import com.obdera.frame.widget.XListView;
import com.obdera.school.R;
import com.obdera.school.course.data.LoadErrLayout;
import com.obdera.school.homework.adapter.HomeworkListAdapter;
import com.obdera.school.homework.network.WorkRequestParams;
import com.obdera.school.homework.entity.Chapter;
import com.obdera.school.homework.entity.HomeworkEntity;
import com.obdera.school.homework.view.NoQuesFrag;
import com.obdera.school.phone.ui.widget.LoadingLayout;
import com.obdera.school.phone.ui.widget.LoadingView;

import java.util.ArrayList;

public class HomeworkListActivity extends BaseActivity {
    private TextView backButton;
    private TextView titleView;
    private XListView listView;
    private HomeworkListAdapter adapter;
    private Chapter chapter;
    private LinearLayout noContentLayout;
    /**
     * Here true means the full loading view should show: only loadData sets it, while
     * pull-to-refresh and onRestart clear it.
     */
    private boolean refreshing;
    protected LoadErrLayout loadErrLayout;
    private LoadingLayout loadingLayout;
    private LoadingView loadingView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initLayout() {
        setContentView(R.layout.act_homework_list);
    }

    @Override
    protected void initData() {
        chapter = (Chapter) getIntent().getSerializableExtra("homeworkChapter");
        // Every message hides the loading view and stops the pull indicator before the list is
        // shown, whatever the message holds.
        this.handler = new Handler() {
            @SuppressWarnings("unchecked")
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                hideLoading();
                listView.stopRefresh();
                ArrayList<HomeworkEntity> homeworks = (ArrayList<HomeworkEntity>) msg.obj;
                showHomeworks(homeworks);
            }
        };
    }


    @Override
    protected void initWidgets() {
        backButton = (TextView) findViewById(R.id.leftButton);
        titleView = (TextView) findViewById(R.id.titlebarTextView);
        listView = (XListView) findViewById(R.id.lv_homework_list);
        listView.setPullLoadEnable(false);
        initLoadViews();
        noContentLayout = (LinearLayout) findViewById(R.id.ll_no_content);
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
                // The list header already shows progress during a pull, so refreshing is cleared
                // to skip the loading view.
                refreshing = false;
                requestHomeworks();
            }

            @Override
            public void onLoadMore() {
            }
        }, new String[]{HomeworkListActivity.class.getSimpleName()});
    }

    @Override
    protected void loadData() {
        titleView.setText(chapter.getName());
        refreshing = true;
        requestHomeworks();
    }

    private void requestHomeworks() {
        if (refreshing) {
            showLoading();
        }
        // Only the chapter id and the handler are passed, and nothing is returned here; the list
        // on screen comes only from the handler's messages.
        new WorkRequestParams(this.context, chapter.getChapterId(), handler);
    }

    @Override
    protected void onInitDone() {
    }

    private void showHomeworks(ArrayList<HomeworkEntity> homeworks) {
        // A null list and an empty list both show the placeholder; the adapter keeps its earlier
        // list in that case.
        if (homeworks == null || homeworks.size() == 0) {
            showNoHomework();
        } else {
            if (noContentLayout != null) {
                noContentLayout.setVisibility(View.GONE);
            }
            // The adapter is made once and later updated through setHomeworkList.
            if (adapter == null) {
                adapter = new HomeworkListAdapter(this.context, homeworks);
                listView.setAdapter(adapter);
            } else {
                adapter.setHomeworkList(homeworks);
            }
        }
    }

    private void showNoHomework() {
        // The layout is looked up again here if initWidgets has not yet set it.
        if (noContentLayout == null) {
            noContentLayout = (LinearLayout) findViewById(R.id.ll_no_content);
        }
        noContentLayout.setVisibility(View.VISIBLE);
        // The placeholder is found by its tag, so repeated empty results reuse one fragment
        // instead of adding another.
        NoQuesFrag noQuesFrag = (NoQuesFrag) getSupportFragmentManager().findFragmentByTag("mNoQuesFrag");
        FragmentTransaction trans = getSupportFragmentManager().beginTransaction();
        if (noQuesFrag == null) {
            trans.add(R.id.ll_no_content, NoQuesFrag.newInstance("尚无作业信息", ""), "mNoQuesFrag");
        } else {
            trans.show(noQuesFrag);
        }
        // commitAllowingStateLoss lets the placeholder be committed even after the activity's
        // state has been saved.
        trans.commitAllowingStateLoss();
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

    @Override
    protected void onRestart() {
        super.onRestart();
        // Each restart reloads the chapter's homework without the loading view.
        refreshing = false;
        requestHomeworks();
    }
}
