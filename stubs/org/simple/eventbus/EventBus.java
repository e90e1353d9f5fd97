// Stand-in for AndroidEventBus (org.simple.eventbus), written from its callers.
package org.simple.eventbus;

import android.os.Handler;
import android.os.Looper;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * Delivers each posted event on the main thread to every registered method annotated with
 * {@link Subscriber} whose tag equals the post's tag and whose parameter type accepts the event.
 * Sticky posts are also kept and handed to later {@link #registerSticky} calls.
 */
public class EventBus {
    private static final EventBus DEFAULT = new EventBus();
    private final List<Object[]> subscriptions = new ArrayList<>(); // {subscriber, method, tag}
    private final List<EventType> stickyEvents = new ArrayList<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static EventBus getDefault() {
        return DEFAULT;
    }

    public synchronized void register(Object subscriber) {
        if (subscriber == null) return;
        unregister(subscriber);
        for (Class<?> c = subscriber.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
            for (Method m : c.getDeclaredMethods()) {
                Subscriber s = m.getAnnotation(Subscriber.class);
                if (s != null && m.getParameterTypes().length == 1) {
                    m.setAccessible(true);
                    subscriptions.add(new Object[]{subscriber, m, s.tag()});
                }
            }
        }
    }

    public void registerSticky(Object subscriber) {
        register(subscriber);
        List<EventType> sticky;
        synchronized (this) {
            sticky = new ArrayList<>(stickyEvents);
        }
        for (EventType e : sticky) {
            deliver(e.event, e.tag, subscriber);
        }
    }

    public synchronized void unregister(Object subscriber) {
        for (int i = subscriptions.size() - 1; i >= 0; i--) {
            if (subscriptions.get(i)[0] == subscriber) subscriptions.remove(i);
        }
    }

    public void post(Object event) {
        post(event, EventType.DEFAULT_TAG);
    }

    public void post(Object event, String tag) {
        deliver(event, tag, null);
    }

    public void postSticky(Object event) {
        postSticky(event, EventType.DEFAULT_TAG);
    }

    public void postSticky(Object event, String tag) {
        synchronized (this) {
            stickyEvents.add(new EventType(event, tag));
        }
        post(event, tag);
    }

    /** The stored sticky events; clearing this list drops them. */
    public List<EventType> getStickyEvents() {
        return stickyEvents;
    }

    private void deliver(final Object event, String tag, Object only) {
        if (event == null) return;
        List<Object[]> targets = new ArrayList<>();
        synchronized (this) {
            for (Object[] s : subscriptions) {
                if ((only == null || s[0] == only) && s[2].equals(tag)
                        && box(((Method) s[1]).getParameterTypes()[0]).isInstance(event)) {
                    targets.add(s);
                }
            }
        }
        for (final Object[] s : targets) {
            Runnable call = new Runnable() {
                @Override
                public void run() {
                    try {
                        ((Method) s[1]).invoke(s[0], event);
                    } catch (Exception e) {
                        throw new RuntimeException(e);
                    }
                }
            };
            // In this stub, every call runs on the main thread. AndroidEventBus instead honours
            // each Subscriber's thread mode, which can be the posting thread or an async thread.
            if (Looper.myLooper() == Looper.getMainLooper()) call.run();
            else mainHandler.post(call);
        }
    }

    private static Class<?> box(Class<?> c) {
        if (!c.isPrimitive()) return c;
        if (c == boolean.class) return Boolean.class;
        if (c == int.class) return Integer.class;
        if (c == long.class) return Long.class;
        if (c == double.class) return Double.class;
        if (c == float.class) return Float.class;
        return c == char.class ? Character.class : c == short.class ? Short.class : Byte.class;
    }
}
