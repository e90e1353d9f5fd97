/*
 * Serializable payment bean holding a response code and message, payBillID, signInfo and the total
 * amount as text; Lombok generates its getters, setters and toString.
 */
package com.obdera.school.pay.bean;

import com.obdera.school.pay.base.BasePayBean;

import java.util.logging.Logger;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

/**
 * Describe: 阿里支付接口
 */
@ToString
@Getter
@Setter
public class AlipayBean extends BasePayBean {
    private static final Logger log = Logger.getLogger(AlipayBean.class.getName());

    private int code;
    private String msg;
    private String payBillID;
    private String signInfo;
    private String totalMoney;

}
