/*
 * Common reply fields; DemoPresenter parses replies into it for msg.
 */
package com.obdera.school.check.resp;

import java.io.Serializable;

public class BaseResp implements Serializable {
    public int code;
    public String msg;

}
