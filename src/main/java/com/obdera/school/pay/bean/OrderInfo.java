/*
 * Order result model whose public fields hold a status code, message, amount to pay as text, order
 * id and the selected courses, each with a price and title; Lombok @Data adds accessors, equals,
 * hashCode and toString.
 */
package com.obdera.school.pay.bean;

import java.util.List;
import java.util.logging.Logger;

import lombok.Data;

/**
 * Describe:订单
 */
@Data
public class OrderInfo {
    private static final Logger log = Logger.getLogger(OrderInfo.class.getName());


    public int code;
    public String msg;
    public String money_pay;
    public String orderID;
    public List<OrderInfoBean> selectedCourseList;

    @Data
    public static class OrderInfoBean {
        private static final Logger log = Logger.getLogger(OrderInfoBean.class.getName());

        public String price;
        public String courseTitle;
    }
}
