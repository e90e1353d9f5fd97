package com.obdera.school.pay.bean;

import com.obdera.school.pay.base.BasePayBean;

/** The signed WeChat payment request the server returns (getWechatPayParams). */
public class WXParamBean extends BasePayBean {
}
