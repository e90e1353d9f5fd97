// Stand-in for AndroidEventBus (org.simple.eventbus), written from its callers.
package org.simple.eventbus;

/** A posted event with its tag; sticky events are kept as these. */
public class EventType {
    public static final String DEFAULT_TAG = "default_tag";
    public final Object event;
    public final String tag;

    public EventType(Object event, String tag) {
        this.event = event;
        this.tag = tag;
    }
}
