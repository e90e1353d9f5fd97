// Stand-in for the maker's framework library (com.obdera.frame), written from its callers.
package com.obdera.frame.request;

/** The extra values a request type carries: one text parameter and/or a data object. */
public class RequestParam implements Request {
    public String param;
    public Object data;

    public String getParam() { return param; }

    public Object getData() { return data; }
}
