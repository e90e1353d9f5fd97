/*
 * Holds relative endpoint paths as public static String fields, grouped by the comments into
 * shared, teacher and student sets; it runs no code. Each value is meant to follow the base URL
 * and the "/" that ApiClient's request methods put before the path. Values that begin with "/"
 * therefore produce two slashes after the base, while the rest produce one. The fields are not
 * final, so any code can reassign an endpoint at runtime, and every later read sees the new value.
 */
package com.obdera.school.net;

/**
 * 请求路径
 */
public class ApiPaths {
    /**
     * Unlike most entries, this path has no "mobile/" prefix, so it resolves directly under the
     * base URL.
     */
    public static String classScheduleInfo = "classSchedule/getClassScheduleInfoNew.shtm"; // 获取课表信息
    /**
     * 链接收藏判断用户身份
     */
    public static String actResourceCondition = "mobile/actResource/getActResourceCondition.shtm";

    /**
     * 赠送摇一摇币
     */
    public static String giveShakeCoin = "mobile/task/giveShakeCoin.shtm";
    /**
     * 备课添加链接
     */
    public static String uploadActResource = "mobile/actResource/uploadActResource.shtm";

    /**
     * Read counterpart of saveFunctionRead further down; both live under mobile/functionRead/.
     */
    public static String checkFunctionRead = "mobile/functionRead/checkFunctionReadNew.shtm";

    // 获取学校发布的自定义广告
    public static String schoolAdvert = "mobile/prepareLesson/getSchoolAdvert.shtm";

    // 我的自学首页（账号是否绑定学校没有班级）
    public static String userWareGB = "mobile/gaiban/course/getUserWareGB.shtm";


    /**
     * 教师端接口
     */

    // 添加我的备课
    public static String addPrepareLessonItem = "mobile/gaiban/prepareLesson/addPrepareLessonItem.shtm";
    // 我的备课首页
    public static String prepareDetailTea = "mobile/gaiban/prepareLesson/getPrepareDetailTea.shtm";
    // 学生学习记录
    public static String prepareDetailStu = "mobile/gaiban/prepareLesson/getPrepareDetailStu.shtm";
    // 删除备课
    public static String delPrepareLessonItem = "mobile/gaiban/prepareLesson/delPrepareLessonItem.shtm";
    // 更新备课标题
    public static String updatePrepareTitle = "mobile/gaiban/prepareLesson/updPrepareTitle.shtm";

    // 课程安排,最近的授课计划(条目查看激励，点击课程进去查看课程安排)
    public static String classScheduleList = "mobile/gaiban/classSchedule/getClassScheduleList.shtm";

    // 获取知识点
    public static String chapterPoint = "mobile/qzexam/homework/version23/teacher/getChapterPoint.shtm";

    // 待办事项（教师）
    public static String pendItemsTea = "mobile/gaiban/pendItems/getPendItemslTea.shtm";
    /**
     * 学生端接口
     */
    // 待办事项（学生）
    public static String pendItemsStu = "mobile/gaiban/pendItems/getPendItemslStu.shtm";

    // 学生作业列表 --- 安排作业课程
    public static String courseAndClassSchedule = "/mobile/classSchedule/getCourseAndClass.shtm";

    // 删除作业 --- 日常作业和自主卷
    public static String deleteDailyTask = "/mobile/dailyTask/delDailyTask.shtm";

    // 保存作业 --- 布置作业
    public static String saveHomeWork = "/mobile/qzexam/homework/version23/teacher/saveHomeWork.shtm";

    // 获取已授课程信息
    public static String courseTeachInfo = "mobile/gaiban/BonusPoints/getCourseTeachInfo.shtm";

    // 获取备课学习记录
    public static String studyRecordStu = "mobile/gaiban/prepareLesson/getStudyRecordStu.shtm";
    /**
     * 教师错题 ---- 教师条目查看改版 headerView必须请求
     */
    public static String errorRecordGB = "mobile/qzexam/error/getErrorRecordGB.shtm";
    /**
     * It sits in the teacher error-record group but points at the quesCollect service, the same
     * service as userCollectQuestionGB below.
     */
    public static String collectRecordGB = "mobile/qzexam/quesCollect/getCollectRecordGB.shtm";

    /**
     * 教师错题详情
     */
    // 获取错题
    public static String userErrorQuestionGB = "mobile/qzexam/error/getUserErrorQuestionGB.shtm";

    /**
     * 学生和老师共用的条目查看详情
     */
    // 获取收藏的习题
    public static String userCollectQuestionGB = "/mobile/qzexam/quesCollect/getUserCollectQuestionGB.shtm";

    /**
     * 学生
     */
    //学生 自主卷列表
    public static String stuPaperList = "mobile/autonomousPaper/getStuPaperList.shtm";

    //token
    public static String tokenUrl = "mobile/api/getToken.shtm";

    //更新Fuction
    public static String saveFunctionRead = "mobile/functionRead/saveFunctionRead.shtm";
    //获取课程列表（有老师的班级和课程）
    public static String courseClassInfoTea = "mobile/gaiban/course/getCourseClassInfoTea.shtm";
    //摇一摇兑换记录
    public static String coinDetails = "mobile/gaiban/coinProcess/coinDetails.shtm";
    //教师端获取课程列表（和摇一摇无关，不含老师的课程）
    public static String coinCourseInfo = "/mobile/gaiban/coinProcess/getCourseInfo.shtm";
    //公告列表
    public static String teacherNoticeList = "/mobile/gaiban/notice/getTeacherNoticeList.shtm";
    //公告详情
    public static String teacherNoticeDetail = "/mobile/gaiban/notice/getTeacherNoticeDetail.shtm";
    //提交编辑内容
    public static String saveNoticeMsg = "/mobile/gaiban/notice/saveNoticeMsg.shtm";
    //删除公告
    public static String deleteNotice = "/mobile/gaiban/notice/deleteNotice.shtm";
    //公告中的班级和课程列表
    public static String noticeCourseAndClass = "/mobile/gaiban/notice/getCourseAndClass.shtm";
    //保存编辑的内容
    public static String saveEditNoticeMsg = "/mobile/gaiban/notice/saveEditNoticeMsg.shtm";
    //家长公告列表
    public static String notice = "/mobile/gaiban/notice/getNotice.shtm";
    //家长公告详情
    public static String noticeDetail = "/mobile/gaiban/notice/getNoticeDetail.shtm";
    // 重发公告
    public static String resendNotice = "/mobile/gaiban/notice/againSendNoticeNew.shtm";
    //直播列表
    public static String liveList = "mobile/gaiban/live/getLiveList.shtm";
    //直播详情
    public static String liveDetail = "mobile/gaiban/live/getLiveDetail.shtm";
    // 保存选中班级和课程信息
    public static String saveSelectedCourses = "mobile/selectCourses/saveMySelCourses.shtm";
    // 获取直播回放章节
    public static String userBackWareList = "mobile/gaiban/live/getUserBackWareList.shtm";

    /**
     * Like liveList and liveDetail, this entry and the three after it share the
     * mobile/gaiban/live/ prefix and have no leading slash.
     */
    public static String attendLive = "mobile/gaiban/live/attendLive.shtm";

    public static String liveRoomInfo = "mobile/gaiban/live/getLiveRoomInfo.shtm";

    public static String liveReplayInfo = "mobile/gaiban/live/getLiveReplayInfo.shtm";

    public static String liveCourseDetail = "mobile/gaiban/live/getLiveCourseDetail.shtm";
    // 我的直播课次列表; 直播下单
    public static String LESSON_LIST = "mobile/gaiban/live/getLessonList.shtm";
    /**
     * Upper-case names here differ from the camel-case fields elsewhere, but these are still plain
     * mutable static Strings.
     */
    public static String CREATE_LIVE_ORDER = "mobile/gaiban/live/createLiveOrder.shtm";
    // 角标信息-FAQ
    public static String pendFaqInfo = "mobile/gaiban/pendItems/getPendFaqInfo.shtm";
    // 角标信息-日常作业
    public static String pendDailyTaskInfo = "mobile/gaiban/pendItems/getPendDailyTaskInfo.shtm";
    // 授课信息
    public static String resTaskCount = "mobile/dailyTask/getResTaskConCnt.shtm";
    // 教师-学生反馈
    public static String feedBackList = "mobile/questionBack/feedBackList.shtm";
    // 教师-反馈详情
    public static String feedBackDetail = "mobile/questionBack/feedBackDetail.shtm";
    // 公司总状态
    public static String companyBillList = "mobile/billAccount/getCompanyBillList.shtm";
    // 每家单位的状态
    public static String billList = "mobile/billAccount/getBillList.shtm";
    // 认领提交
    public static String billArrange = "mobile/billAccount/billArrange.shtm";
    // 我的收款单位列表
    public static String myCompanyList = "mobile/billAccount/getMyCompanyList.shtm";

}
