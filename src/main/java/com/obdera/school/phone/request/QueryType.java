/*
 * Request types answered locally: RequestFactory sends them to createEnumRequest, which parses
 * without any network call.
 */
package com.obdera.school.phone.request;

import com.obdera.frame.type.BaseRequestType;

public enum QueryType implements BaseRequestType
{
	Query_Pluger("查询插件"), Query_UserData("用户资料信息"),Query_AreaInfo("地区信息");

	public String label;

	private QueryType(String label)
	{
		this.label = label;
	}

}
