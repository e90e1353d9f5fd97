/*
 * Builds the ordered list of feature entries for the current user, choosing the entries and some
 * labels from the role flags in PageExtra. Each call first clears PluginManager's plugers. It then
 * creates each entry, lets PlugerLoader.loadPlugerState fill in that entry's state and appends it,
 * so the order of the list is the order of these steps. Teachers get lesson preparation plus the
 * resource and activity banks; students get class records and paperless study. The extra-activity
 * entry depends on PageExtra.isHuoDong.
 */
package com.obdera.school.phone.handler;

import android.content.Context;
import android.content.Intent;

import com.obdera.frame.handler.ResponseHandler;
import com.obdera.frame.request.Request;
import com.obdera.school.phone.entity.ActionBankPluger;
import com.obdera.school.phone.entity.AssessPluger;
import com.obdera.school.phone.entity.CeShiPluger;
import com.obdera.school.phone.entity.CoursePluger;
import com.obdera.school.phone.entity.ExamPluger;
import com.obdera.school.phone.entity.FaqPluger;
import com.obdera.school.phone.entity.GouKePluger;
import com.obdera.school.phone.entity.HomeworkPluger;
import com.obdera.school.phone.entity.NoPaperPluger;
import com.obdera.school.phone.entity.NoticePluger;
import com.obdera.school.phone.entity.PageExtra;
import com.obdera.school.phone.entity.Pluger;
import com.obdera.school.phone.entity.PrepareLessonsPluger;
import com.obdera.school.phone.entity.ResourceBankPluger;
import com.obdera.school.phone.entity.SignInPluger;
import com.obdera.school.phone.entity.StudyRecordPluger;
import com.obdera.school.phone.entity.SyllabusPluger;
import com.obdera.school.phone.entity.TaskPluger;
import com.obdera.school.phone.entity.ZhiBoPluger;
import com.obdera.school.phone.plugin.PluginManager;
import com.obdera.school.phone.request.QueryType;
import com.obdera.school.phone.service.PlugerLoader;

import java.util.ArrayList;
import java.util.List;

public class PlugerListHandler implements ResponseHandler {


    @Override
    public Object parse(Context context, Request request, String resultString) {
        return buildPlugerList(context, request, resultString);
    }

    @Override
    public String getRequestName() {
        return QueryType.Query_Pluger.name();
    }

    public List<Pluger> buildPlugerList(Context activity, Request request, String resultString) {
        // A fresh list per call, so repeated parses never pile up entries.
        final List<Pluger> pluginList = new ArrayList<>();
        // Runs before any entry is created, so whatever PluginManager held from an earlier build
        // is cleared first.
        PluginManager.getInstance().clearPlugers();
        // Reused for every entry: each step assigns it, loads its state, then appends it.
        Pluger grouginToPlugger = null;

        // Teacher-only first entry, so for teachers the list starts with lesson preparation
        // instead of sign-in.
        if (PageExtra.isTeacher()) {
            // 一 教师资源备课
            grouginToPlugger = new PrepareLessonsPluger("备课", "");
            PlugerLoader.loadPlugerState(grouginToPlugger);
            pluginList.add(grouginToPlugger);
        }
        // 二签到
        grouginToPlugger = new SignInPluger((PageExtra.isTeacher()) ? "学生签到" : "签到", "");
        // Same class for both roles; only the label differs, 学生签到 for teachers and 签到 for
        // students.
        PlugerLoader.loadPlugerState(grouginToPlugger);
        pluginList.add(grouginToPlugger);

        // 三课表
        grouginToPlugger = new SyllabusPluger("课表", "");
        PlugerLoader.loadPlugerState(grouginToPlugger);
        pluginList.add(grouginToPlugger);
        // Class records sit between the timetable and lectures, for students only.
        if (!PageExtra.isTeacher()) {
            // 四学生课堂记录
            grouginToPlugger = new StudyRecordPluger("课堂记录", "");
            PlugerLoader.loadPlugerState(grouginToPlugger);
            pluginList.add(grouginToPlugger);
        }
        // 五讲座
        grouginToPlugger = new CoursePluger("讲座", "");
        PlugerLoader.loadPlugerState(grouginToPlugger);
        pluginList.add(grouginToPlugger);
        // Resource and activity banks follow lectures, for teachers only.
        if (PageExtra.isTeacher()) {
            grouginToPlugger = new ResourceBankPluger("资源库", "");
            PlugerLoader.loadPlugerState(grouginToPlugger);
            pluginList.add(grouginToPlugger);

            grouginToPlugger = new ActionBankPluger("活动库", "");
            PlugerLoader.loadPlugerState(grouginToPlugger);
            pluginList.add(grouginToPlugger);
        }
        // 六任务
        grouginToPlugger = new TaskPluger("任务", "");
        PlugerLoader.loadPlugerState(grouginToPlugger);
        pluginList.add(grouginToPlugger);

        // 七过程考核
        grouginToPlugger = new AssessPluger((PageExtra.isTeacher()) ? "学生考核" : "过程考核", "");
        // The label depends on the role, as with the sign-in entry.
        PlugerLoader.loadPlugerState(grouginToPlugger);
        pluginList.add(grouginToPlugger);
        // 八作业
        grouginToPlugger = new HomeworkPluger("作业", "");
        PlugerLoader.loadPlugerState(grouginToPlugger);
        pluginList.add(grouginToPlugger);
        // 九考试
        grouginToPlugger = new ExamPluger("考试", "");
        PlugerLoader.loadPlugerState(grouginToPlugger);
        pluginList.add(grouginToPlugger);
        // 十答疑
        grouginToPlugger = FaqPluger.getInstance("答疑板", "");
        ((FaqPluger) grouginToPlugger).setType(1);
        ((FaqPluger) grouginToPlugger).setIntent(new Intent());
        // FaqPluger comes from getInstance rather than new, so type 1 and a fresh empty Intent are
        // set on it before its state is loaded, on every build.
        PlugerLoader.loadPlugerState(grouginToPlugger);
        pluginList.add(grouginToPlugger);

        // 十一消息
        grouginToPlugger = new NoticePluger((PageExtra.isTeacher()) ? "消息管理" : "消息",
                "");
        PlugerLoader.loadPlugerState(grouginToPlugger);
        pluginList.add(grouginToPlugger);

        // Paperless study is student-only and comes just before course purchase.
        if (!PageExtra.isTeacher()) {
            // 十二无纸化学习
            grouginToPlugger = new NoPaperPluger("无纸化", "");
            PlugerLoader.loadPlugerState(grouginToPlugger);
            pluginList.add(grouginToPlugger);
        }
        // 十二 购课
        grouginToPlugger = new GouKePluger("自助购课", "");
        PlugerLoader.loadPlugerState(grouginToPlugger);
        pluginList.add(grouginToPlugger);
        // 十三 直播
        grouginToPlugger = new ZhiBoPluger("直播", "");
        PlugerLoader.loadPlugerState(grouginToPlugger);
        pluginList.add(grouginToPlugger);
        // 十四 课外活动
        if (PageExtra.isHuoDong()) {
            // Optional last entry: teachers get 14 entries and students 13, plus this one when
            // isHuoDong is true.
            grouginToPlugger = new CeShiPluger("课外活动", "");
            PlugerLoader.loadPlugerState(grouginToPlugger);
            pluginList.add(grouginToPlugger);
        }

        return pluginList;
    }

}
