/*
 * Builds a screen's view tree from a class-level LayoutInject annotation and fills
 * ViewInject-annotated fields by reflection. createView records the context, inflates the layout
 * named on the subclass, then injects fields from that root and, when the subclass asks, installs
 * it as the activity content. Fields are injected only if inflation produced a root, so a subclass
 * without LayoutInject gets null back and no fields set. injectFields can also be called directly
 * with another container and lookup strategy.
 */
package com.obdera.school.phone.view;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import java.lang.annotation.Annotation;
import java.lang.reflect.Field;

/**
 * 布局基类
 */
public abstract class BaseLayout {
    /**
     * Stays null until createView inflates a LayoutInject layout.
     */
    private View rootView;
    protected Context context;

    /**
     * Resolves an id against a container: VIEW searches a view's subtree and ACTIVITY the activity
     * window; each casts the container first, so a mismatched type throws ClassCastException.
     */
    public enum ViewLookup {
        VIEW {
            @Override
            public View findView(Object container, int viewId) {
                return ((View) container).findViewById(viewId);
            }
        },
        ACTIVITY {
            @Override
            public View findView(Object container, int viewId) {
                return ((Activity) container).findViewById(viewId);
            }
        };

        public abstract View findView(Object container, int viewId);
    }

    /**
     * Return true only when the context given to createView is an Activity, since it is then cast
     * for setContentView.
     */
    protected abstract boolean shouldSetContentView();

    private void inflateView(Context context) {
        // Only annotations declared on the runtime class itself are read; the first LayoutInject
        // found wins, and rootView is left unchanged when there is none.
        Annotation[] annotations = this.getClass().getDeclaredAnnotations();
        if (annotations == null || annotations.length <= 0) {
            return;
        }
        for (Annotation annotation : annotations) {
            if (annotation.annotationType() != LayoutInject.class) {
                continue;
            }
            rootView = View.inflate(context, ((LayoutInject) annotation).layoutId(),
                    null);
            return;
        }
    }

    public View createView(Context con) {
        context = con;
        inflateView(con);
        if (rootView != null) {
            injectViews(rootView);
            if (shouldSetContentView()) {
                ((Activity) con).setContentView(rootView);
            }
        }
        return rootView;
    }

    /**
     * Fills this object's own ViewInject fields by searching the given view's subtree.
     */
    public void injectViews(View view) {
        injectFields(this, view, ViewLookup.VIEW);
    }

    public void injectFields(Object container, Object lookupContainer,
            ViewLookup viewLookup) {
        if (container == null) {
            return;
        }
        // Only fields declared on container's own class are scanned, not superclass fields; an id
        // missing from the layout sets the field to null, and a view of the wrong type ends up as
        // the wrapped IllegalArgumentException.
        Field[] fields = container.getClass().getDeclaredFields();
        if (fields == null || fields.length <= 0) {
            return;
        }
        for (Field field : fields) {
            if (field.isAnnotationPresent(ViewInject.class)) {
                ViewInject inject = field.getAnnotation(ViewInject.class);
                try {
                    field.setAccessible(true);
                    field.set(container, viewLookup
                            .findView(lookupContainer, inject.viewId()));
                } catch (IllegalArgumentException e) {
                    throw new RuntimeException(
                            "IllegalArgumentException, View for id="
                                    + inject.viewId(), e);
                } catch (IllegalAccessException e) {
                    throw new RuntimeException(
                            "IllegalAccessException, View for id="
                                    + inject.viewId(), e);
                }
            }
        }
    }

}
