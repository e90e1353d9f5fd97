/*
 * Reply with a WXParamBean sign info and a bill id; payBillID is public yet also has a getter and
 * setter.
 */
package com.obdera.school.check.resp;

import com.obdera.school.pay.bean.WXParamBean;

public class WXParamResp extends BaseResp {
    public WXParamBean signInfo;

    public String getPayBillID() {
        return payBillID;
    }

    public void setPayBillID(String payBillID) {
        this.payBillID = payBillID;
    }

    public String payBillID;

    @Override
    public String toString() {
        // Leaves out the inherited code and msg.
        return "WXParamResp{" +
                "signInfo=" + signInfo +
                ", payBillID='" + payBillID + '\'' +
                '}';
    }
}
