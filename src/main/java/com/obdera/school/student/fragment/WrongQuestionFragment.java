/*
 * Shows wrong or collected questions grouped by chapter in a PullToRefreshListView. onResume and
 * pull-down both ask PlayInfoRequester for data with the course IDs and questionType. onResult
 * parses the JSON reply, then fills the adapter or shows the empty view, and shows a count line
 * briefly. questionType "0" selects the wrong-question wording; any other value selects the
 * collected-question wording.
 */
package com.obdera.school.student.fragment;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.alibaba.fastjson.parser.Feature;
import com.obdera.frame.extra.LoadingDialog;
import com.obdera.frame.widget.ToastUtil;
import com.obdera.school.R;
import com.obdera.school.base.bean.ErrorRecordEntity;
import com.obdera.school.base.fragment.ZSGXBaseFragment;
import com.obdera.school.student.adapter.WrongQuestionAdapter;
import com.obdera.school.student.bean.ChapterListEntity;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

public class WrongQuestionFragment extends ZSGXBaseFragment implements PlayInfoRequester.PlayInfoCallback {

    TextView tvNum;
    PullToRefreshListView listView;
    WrongQuestionAdapter adapter;
    PlayInfoRequester presenter;
    LinearLayout emptyView;
    List<ChapterListEntity> chapterList;
    Context context;
    public String courseId;
    public String cwId;
    public String cwareId;
    /**
     * Passed with every request, but copied into the adapter only once in initListView. Later
     * changes reach requests but not the adapter.
     */
    public String questionType ="0";;

    @Override
    public int getLayoutId() {
        return R.layout.activity_wrong_question;
    }

    @Override
    public void initView() {
        context = getActivity();
        tvNum = (TextView) rootView.findViewById(R.id.tv_num);
        emptyView = (LinearLayout) rootView.findViewById(R.id.empty_view);
        initListView();
        // The refresh listener reads presenter only when a pull happens, so creating it after
        // initListView is enough.
        presenter = new PlayInfoRequester();
    }

    public void initListView() {
        listView = (PullToRefreshListView) rootView.findViewById(R.id.lv_list);
        // Only pulling from the start is enabled. The pull-up handler below is empty.
        listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        adapter = new WrongQuestionAdapter(context);
        adapter.questionType = questionType;
        listView.setAdapter(adapter);
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                presenter.requestPlayInfo(courseId, cwId, cwareId, questionType, WrongQuestionFragment.this);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

            }
        });
    }

    @Override
    public void onResult(String result, String error) {
        LoadingDialog.dismiss(getCurrentActivity());
        listView.onRefreshComplete();
        // A transport error takes precedence over any result. A null result without an error shows
        // a generic toast.
        if (error != null) {
            ToastUtil.show(activity, error);
        } else if (result == null) {
            ToastUtil.show(getCurrentActivity(), "数据获取失败");
        } else {
            JSONObject json = JSON.parseObject(result);
            String code = json.getString("code");
            // Only code "1" is parsed into ErrorRecordEntity. Any other code shows the reply's msg
            // field.
            if ("1".equals(code)) {
                ErrorRecordEntity entity = JSON.parseObject(result, new TypeReference<ErrorRecordEntity>() {
                }, new Feature[]{});
                // chapterList is replaced by every response, so an empty response shows the empty view.
                chapterList = entity.getChapterList();

                if (chapterList != null && chapterList.size() != 0) {
                    emptyView.setVisibility(View.GONE);
                    adapter.setData(entity, chapterList);
                } else {
                    emptyView.setVisibility(View.VISIBLE);
                    adapter.setData(entity, new ArrayList<ChapterListEntity>());
                }
                // The counts are read as strings from the top-level JSON, so a missing key appears
                // as null in the text.
                if("0".equals(questionType))
                tvNum.setText("共有" + json.getString("totalCnt") + "道错题，其中本周新增" + json.getString("weekCnt") + "道");
                else
                tvNum.setText("共有" + json.getString("totalCnt") + "道收藏题，其中本周新增" + json.getString("weekCnt") + "道");
                tvNum.setVisibility(View.VISIBLE);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        tvNum.setVisibility(View.GONE);
                    }
                }, 2000);
            } else {
                ToastUtil.show(activity, json.getString("msg"));
            }
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        // presenter stays null until initView runs, so onResume requests data only after the view
        // is set up. onResult dismisses the loading dialog.
        if (presenter != null) {
            LoadingDialog.show(getCurrentActivity(), "加载中。。。");
            presenter.requestPlayInfo(courseId, cwId, cwareId, questionType, this);
        }
    }

}
