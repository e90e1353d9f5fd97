/*
 * Screen and presenter pair for a list of homework submissions. The presenter loads it for one
 * user ID, and View2 receives a JiaoZuoYeObj list or an error text.
 */
package com.obdera.school.education.view.activity;

import com.obdera.school.education.bean.JiaoZuoYeObj;
import com.obdera.school.second.callback.ActionCallback;

import java.util.List;

/**
 * 交作业页面评阅
 */
public class JiaoZuoYeContract {
    public interface View2 {

        void showList(List<JiaoZuoYeObj> jiaoZuoYeList); // 显示交作业列表

        void showError(String error); // 错误信息显示
    }

    public interface Presenter extends ActionCallback {
        void loadList(String uid);// 获取交作业列表

    }
}
