package com.obdera.school.phone.util;

import org.simple.eventbus.EventBus;

/** Hands events to the default bus, to the @Subscriber methods of their type (and tag). */
public class EventPoster {

    public static void post(Object event) {
        EventBus.getDefault().post(event);
    }

    public static void post(Object event, String tag) {
        EventBus.getDefault().post(event, tag);
    }
}
