/*
 * Shows the chapters of one course and opens HomeworkListActivity for a chapter that is open. The
 * course arrives under the "homeworkcourse" extra that HomeworkCourseActivity puts. When online,
 * requestChapters fetches the chapter list as a stream with Volley, parses it with
 * ChapterListParser and posts it to the handler. When offline, it falls back to chapters that
 * HomeworkDao stores for the current user and course. The handler shows every list by building a
 * new adapter, and the refreshing flag separates a pull-to-refresh, which ends with stopRefresh,
 * from a plain load, which uses the full loading view.
 */
package com.obdera.school.homework.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.k;
import com.android.volley.toolbox.Volley;
import com.obdera.frame.util.NetworkUtil;
import com.obdera.frame.widget.XListView;
import com.obdera.frame.widget.ToastUtil;
import com.obdera.school.R;
import com.obdera.school.faq.ui.BaseUIActivity;
import com.obdera.school.homework.adapter.ChapterListAdapter;
import com.obdera.school.homework.util.HomeworkApi;
import com.obdera.school.homework.dao.HomeworkDao;
import com.obdera.school.homework.entity.Chapter;
import com.obdera.school.homework.entity.Course2;
import com.obdera.school.homework.xml.ChapterListParser;
import com.obdera.school.phone.entity.PageExtra;

import java.io.File;
import java.io.InputStream;
import java.util.List;

/**
 * 作业 章节列表
 */
public class HomeworkChapterActivity extends BaseUIActivity {
    /**
     * Set in initData from the intent extra; its cware id keys both the network URL and the local
     * lookup, so it must be set before requestChapters runs.
     */
    protected Course2 course;
    private XListView listView;
    private ChapterListAdapter adapter;
    /**
     * Holds the list shown last, whether it came from the network or the local store; item clicks
     * index into it, so it must match what the adapter shows.
     */
    private List<Chapter> chapters;
    private HomeworkApi loader;
    private String title;
    private boolean refreshing;
    private RequestQueue requestQueue;
    /**
     * Message codes: 1519 carries a freshly parsed list in obj and stores it before showing it;
     * 1219 shows the list that loadLocalChapters already put in the field; 1206 reports that
     * nothing was found; 1506 starts a local read.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // 网络请求成功
                case 1519:
                    chapters = (List<Chapter>) msg.obj;
                    showChapters(chapters);
                    break;
                // 本地数据读取成功
                case 1219:
                    showChapters(chapters);
                    break;
                // 没有数据
                case 1206:
                    ToastUtil.show(HomeworkChapterActivity.this, "获取数据失败");
                    break;
                // 读取本地数据
                case 1506:
                    loadLocalChapters();
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected View createBodyView() {
        return View.inflate(this, R.layout.homework_chapter_activity, null);
    }

    @Override
    protected void initWidgets() {
        listView = (XListView) findViewById(R.id.xl_homework_chapter);
        // Only pull-to-refresh is used here; the chapter list is fetched whole, so load-more stays
        // off.
        listView.setPullLoadEnable(false);
    }

    @Override
    protected void initData() {
        loader = new HomeworkApi(this);
        course = (Course2) getIntent().getSerializableExtra("homeworkcourse");
        title = course.getName();
        titleBar.setTitle(title);
    }

    @Override
    protected void initListeners() {
        titleBar.getLeftText().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        listView.setPullListener(new XListView.PullListener() {
            @Override
            public void onRefresh() {
                refreshing = true;
                requestChapters();
            }

            @Override
            public void onLoadMore() {

            }
        }, 121207);
        // 章节是否解锁
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // List positions run one ahead of the chapters list, so position 1 maps to index
                // 0.
                Chapter chapter = chapters.get(position - 1);
                // A chapter opens only if its question count, which is parsed from a string, is
                // above zero and its open status is exactly "1"; otherwise one of two toasts says
                // why.
                if (chapter != null && Integer.parseInt(chapter.getQuestionCount()) > 0) {
                    isChapterDownloaded(chapter);
                    if ("1".equals(chapter.getOpenStatus())) {
                        Intent intent = new Intent(HomeworkChapterActivity.this,
                                HomeworkListActivity.class);
                        intent.putExtra("homeworkChapter", chapter);
                        startActivity(intent);
                    } else {
                        ToastUtil.show(context, "暂未开通");
                    }
                } else {
                    ToastUtil.show(HomeworkChapterActivity.this, "本章节没有习题");
                }
            }
        });
        // The load-error view retries through the same path as the first load; refreshing is false
        // then, so the full loading view shows.
        setLoadErrClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestChapters();
            }
        });
    }

    @Override
    protected void loadData() {
        requestChapters();
    }

    @Override
    protected void onInitDone() {
        super.onInitDone();
    }

    @Override
    protected void onDestroy() {
        if (requestQueue != null) {
            requestQueue.stop();
        }
        super.onDestroy();
    }

    private void showChapters(List<Chapter> chapters) {
        // The adapter is built on each call with the list it is given, then set on the list view.
        adapter = new ChapterListAdapter(chapters, HomeworkChapterActivity.this);
        listView.setAdapter(adapter);
    }


    private void loadLocalChapters() {
        // The DAO keys chapters by the user id and the course id as a string, so the int id is
        // turned into text by concatenation.
        chapters = HomeworkDao.listChapters(PageExtra.getUid(), "" + course.getCwareId());
        // A null list and an empty list both count as no data and lead to the failure toast
        // through message 1206.
        if (chapters != null && chapters.size() > 0) {
            handler.sendEmptyMessage(1219);
        } else {
            handler.sendEmptyMessage(1206);
        }
    }

    private void requestChapters() {
        if (NetworkUtil.isConnected(context)) {
            // During pull-to-refresh the list header shows progress, so the overlay is skipped
            // here and again on success.
            if (!refreshing) {
                showLoading();
            }
            String url = loader.buildVideoUrl("" + course.getCwareId());
            k request = new k(url, new Response.Listener<InputStream>() {
                @Override
                public void onResponse(InputStream response) {
                    // The refresh indicator is stopped and refreshing is reset before parsing, so
                    // the next plain load shows the overlay again.
                    if (refreshing) {
                        listView.stopRefresh();
                        refreshing = false;
                    } else {
                        hideLoading();
                    }
                    List<Chapter> chapters = new ChapterListParser(course.getCwareId())
                            .parseChapters(response);
                    // The parsed list is handed to the handler rather than shown here;
                    // showChapters then runs from handleMessage.
                    Message msg = Message.obtain();
                    msg.obj = chapters;
                    msg.what = 1519;
                    handler.sendMessage(msg);
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // On failure a running refresh is stopped and the load-error view is shown;
                    // its click listener calls requestChapters again.
                    if (refreshing) {
                        listView.stopRefresh();
                        refreshing = false;
                    }
                    setLoadErrVisible(true);
                }
            });
            // One queue is created lazily and reused by every later request; onDestroy stops it.
            if (requestQueue == null) {
                requestQueue = Volley.newRequestQueue(context);
            }
            requestQueue.add(request);
        } else {
            // Offline, any refresh ends at once, the stored chapters are shown and a toast asks
            // for a network connection.
            if (refreshing) {
                listView.stopRefresh();
                refreshing = false;
            }
            loadLocalChapters();
            ToastUtil.show(context, "请连接网络");
        }
    }

    /**
     * 判断当前章节课件是否下载了
     */
    private boolean isChapterDownloaded(Chapter chapter) {
        // Path is filesDir/cwId/courseId-chapterId, and the method returns true only if it exists.
        // For example, cwId "7", course 3 and chapter 12 give filesDir/7/3-12.
        File file = new File(getFilesDir().getAbsolutePath() + "/" + course.getCwId() + "/"
                + chapter.getCourseId() + "-" + chapter.getChapterId());
        return file.exists();
    }
}
