/*
 * Network request types, each with a label for logging and an optional param.
 */
package com.obdera.school.phone.request;

import com.obdera.frame.request.RequestParam;
import com.obdera.frame.type.BaseRequestType;

public enum RequestType implements BaseRequestType
{
	Pluger("获取插件"), UserData("获取用户资料信息"), Modify_UserData("修改用户信息"), REQUEST_KEY("获取秘钥"), Get_AreaInfo(
			"获取地区信息"), User_Load("上传头像"),SCORE_MANGER("成绩管理"),PaperSubmitCnt("获取用户做题提交次数");

	/**
	 * Because this field belongs to an enum constant, param is shared global state. Set it before
	 * the request is built; a later assignment replaces it for every caller.
	 */
	public RequestParam param = null; // 参数,有些接口需要传入参数

	public String label;

	private RequestType(String label)
	{
		this.label = label;
	}

}
