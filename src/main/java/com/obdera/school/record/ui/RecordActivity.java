/*
 * Shows one list that switches between a kind's study records and the mistakes by chapter; each
 * tab tap reattaches its adapter and loads again. Each tab first fills its adapter from the local
 * store for the current user. It then requests the server, stores every returned row and hands
 * that list to the same adapter. The static list helper turns a reply into beans and never returns
 * null.
 */
package com.obdera.school.record.ui;

import android.view.View;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.obdera.school.R;
import com.obdera.school.base.view.activity.MBaseActivity;
import com.obdera.school.golessons.util.RequestHelper;
import com.obdera.school.phone.entity.PageExtra;
import com.obdera.school.record.adapter.MistakeChapterAdapter;
import com.obdera.school.record.adapter.RecordDetailAdapter;
import com.obdera.school.record.bean.MistakeBean;
import com.obdera.school.record.bean.RecordBean;
import com.obdera.school.record.dao.RecordDao;
import com.obdera.school.record.request.RecordRequest;

import java.util.List;

/**
 * Study records of one kind ("flag": 1 point practice, 2 exams, 3 homework) and the mistakes by
 * chapter. The rows stored in record.db show at once; the server's rows then replace them and
 * are stored.
 */
public class RecordActivity extends MBaseActivity implements View.OnClickListener {
    private String flag;
    private ListView listView;
    private RecordDetailAdapter recordAdapter;
    private MistakeChapterAdapter mistakeAdapter;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_record;
    }

    @Override
    protected void initViews() {
        flag = getIntent().getStringExtra("flag");
        // Any flag other than "1" or "2", including a missing extra (null), gets the homework
        // title.
        setTitle("1".equals(flag) ? "练习记录" : "2".equals(flag) ? "考试记录" : "作业记录");
        listView = (ListView) findViewById(R.id.lv_record);
        findViewById(R.id.tv_record_tab).setOnClickListener(this);
        findViewById(R.id.tv_mistake_tab).setOnClickListener(this);
        // Both adapters are created once and kept. The tabs only swap which one the list shows, so
        // each keeps its rows between switches.
        recordAdapter = new RecordDetailAdapter(this, flag);
        mistakeAdapter = new MistakeChapterAdapter(this);
        showRecords();
    }

    @Override
    public void onClick(View v) {
        // Any clicked view other than the record tab shows mistakes; only the two tabs register
        // this listener.
        if (v.getId() == R.id.tv_record_tab) showRecords(); else showMistakes();
    }

    private void showRecords() {
        listView.setAdapter(recordAdapter);
        recordAdapter.addItems(RecordDao.queryRecords(PageExtra.getUid(), flag), false);
        RequestHelper.request(new RecordRequest(this).requestRecords(flag, ""), new RequestHelper.HttpCallback() {
            @Override
            public void onSuccess(String response) {
                List<RecordBean> records = list(response, "recordList", RecordBean.class);
                for (RecordBean record : records) {
                    // Each server row is tagged with this screen's kind before it is stored under
                    // the current user.
                    record.setRecordType(flag);
                    RecordDao.saveRecord(PageExtra.getUid(), record);
                }
                recordAdapter.addItems(records, false);
            }
        });
    }

    private void showMistakes() {
        listView.setAdapter(mistakeAdapter);
        mistakeAdapter.addItems(RecordDao.queryMistakes(PageExtra.getUid()), false);
        RequestHelper.request(new RecordRequest(this).requestMistakes(), new RequestHelper.HttpCallback() {
            @Override
            public void onSuccess(String response) {
                List<MistakeBean> mistakes = list(response, "mistakeList", MistakeBean.class);
                for (MistakeBean mistake : mistakes) RecordDao.saveMistake(PageExtra.getUid(), mistake);
                mistakeAdapter.addItems(mistakes, false);
            }
        });
    }

    private static <T> List<T> list(String response, String key, Class<T> type) {
        JSONObject json = JSON.parseObject(response);
        // An unparsable or empty reply (null object), a code other than 1, or a missing key all
        // yield an empty list. For example, {"code":0,"recordList":[...]} gives no rows, so
        // callers iterate without null checks.
        JSONArray array = json == null || json.getIntValue("code") != 1 ? null : json.getJSONArray(key);
        return (array == null ? new JSONArray() : array).toJavaList(type);
    }
}
