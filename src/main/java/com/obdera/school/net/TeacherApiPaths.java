package com.obdera.school.net;

/**
 * 教师端备课极致化接口
 */
public class TeacherApiPaths {
    //布置作业
    public static String issueHomeWork = "/mobile/qzexam/homework/version23/teacher/issueHomeWorkGB.shtm";

    //更新作业信息
    public static String updateHomeworkInfo = "/mobile/qzexam/homework/version23/teacher/updHwInfo.shtm";

}
