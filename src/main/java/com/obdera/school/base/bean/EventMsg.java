/*
 * Pairs an event tag with an untyped payload, both fixed at construction, so a receiver checks the
 * tag before casting the data.
 */
package com.obdera.school.base.bean;

/**
 * RxBus 事件：tag 区分事件，data 为携带的数据
 */
public class EventMsg {
    private final String tag;
    private final Object data;

    public EventMsg(String tag, Object data) {
        this.tag = tag;
        this.data = data;
    }

    public String getTag() {
        return tag;
    }

    public Object getData() {
        return data;
    }
}
