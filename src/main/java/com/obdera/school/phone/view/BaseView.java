/*
 * Base for screen view classes that inflate a layout named by a class-level ContentView annotation
 * and fill ViewInject-annotated fields from it by reflection. createView keeps the context,
 * inflates, injects fields from the new root and can set it as the activity content; bindClicks,
 * the visibility helpers and setText then act on those injected views. Most remaining methods are
 * empty hooks, such as onInit, onStart, onResume, onDataLoaded and onError, for subclasses to
 * override.
 */
package com.obdera.school.phone.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.lang.annotation.Annotation;
import java.lang.reflect.Field;
import java.util.List;

/**
 * 所有View的父类
 */
public abstract class BaseView {

    /**
     * VIEW searches a view's subtree and ACTIVITY the activity window; each casts holder to its
     * type first.
     */
    public enum ViewFinder {
        VIEW {

            @Override
            public View findView(Object holder, int viewId) {
                return ((View)holder).findViewById(viewId);
            }
        },

        ACTIVITY {

            @Override
            public View findView(Object holder, int viewId) {
                return ((Activity)holder).findViewById(viewId);
            }
        };
        public abstract View findView(Object holder, int viewId);
    }

    /**
     * Set by createView, so null before that call; bindClicks casts it to View.OnClickListener.
     */
    protected Context context;
    /**
     * Stays null until createView inflates a layout, and stays null if the subclass has no
     * ContentView.
     */
    protected View rootView;

    public View getRootView() {
        return rootView;
    }

    protected abstract boolean shouldSetContentView();

    /**
     * The argument is not stored here; context and rootView are set only by createView, which
     * LoginBaseView calls from its own constructor.
     */
    public BaseView(Context context) {
    }

    /**
     * Returns null without injecting or setting content when no ContentView layout is found; the
     * Activity cast runs only if shouldSetContentView returns true.
     */
    public View createView(Context context) {
        this.context = context;
        inflateView(this.context);
        if (rootView != null) {
            injectViews(rootView);
            if (shouldSetContentView()) {
                ((Activity) context).setContentView(rootView);
            }
        }
        return rootView;

    }

    /**
     * 将类上ContentView注解指定的布局实例化为View
     * @param context
     */
    private void inflateView(Context context) {
        // Reads only annotations declared on the runtime subclass; the first ContentView wins.
        Annotation[] annotations = this.getClass().getDeclaredAnnotations();
        if (annotations == null || annotations.length <= 0) {
            return;
        }
        for (Annotation annotation : annotations) {
            if (annotation.annotationType() != ContentView.class) {
                continue;
            }
            rootView = View.inflate(context, ((ContentView) annotation).layoutId(), null);
            return;
        }
    }

    /**
     * 将实例化的View中的组件 需要显示的View 采用findViewById实例化
     * @param view
     */
    private void injectViews(View view) {
        injectFields(this, view, ViewFinder.VIEW);
    }

    /**
     * 将对象中加了ViewInject注解的字段通过自定义的ViewFinder查找组件，并将其初始化
     * @param obj 需要注入的对象
     * @param finderObj 查找组件所用的容器
     * @param finder 自定义找到组件的方法
     */
    private void injectFields(Object obj, Object finderObj, ViewFinder finder){
        if (obj == null) {
            return;
        }
        // getDeclaredFields covers only obj's own class, so ViewInject fields in a superclass are
        // not filled; setAccessible lets private fields, like those in LoginView, be written, and
        // an id missing from the layout leaves the field null.
        Field[] fields = obj.getClass().getDeclaredFields();
        if (fields == null || fields.length <= 0) {
            return;
        }
        for (Field field : fields) {
            if (field.isAnnotationPresent(ViewInject.class)) {
                ViewInject inject = field.getAnnotation(ViewInject.class);
                try {
                    field.setAccessible(true);
                    field.set(obj, finder.findView(finderObj, inject.viewId()));
                } catch (IllegalArgumentException e) {
                    throw new RuntimeException("IllegalArgumentException, View for id=" + inject.viewId(), e);
                } catch (IllegalAccessException e) {
                    throw new RuntimeException("IllegalAccessException, View for id=" + inject.viewId(), e);
                }
            }
        }
    }

    /**
     * 给相应的view设置绑定事件
     * @param v
     */
    protected void bindClicks(View... v) {
        // An empty call does nothing; otherwise every view must be non-null and context must
        // implement View.OnClickListener, or the cast throws ClassCastException, and all the views
        // share that one listener.
        if (v == null || v.length <= 0) {
            return;
        }
        for (View view : v) {
            view.setOnClickListener((View.OnClickListener) context);
        }
    }

    /**
     * 初始化
     */
    public void onInit() {
    }

    /**
     * 固定控件隐藏
     * @param v
     */
    public void hideViews(View... v) {
        // GONE takes the views out of layout, freeing their space.
        setViewsVisibility(View.GONE, v);
    }

    /**
     * 固定控件显示
     * @param v
     */
    public void showViews(View... v) {
        setViewsVisibility(View.VISIBLE, v);
    }

    /**
     * 控件不可见（保留占位）
     * @param v
     */
    public void goneViews(View... v) {
        // Uses INVISIBLE, which hides the views but keeps their space; hideViews is the one that
        // uses GONE.
        setViewsVisibility(View.INVISIBLE, v);
    }
    
    /**
     * 
     * @param visibility
     * @param v
     */
    private void setViewsVisibility(int visibility, View... v) {
    	// A null or empty array does nothing; a null element inside it throws
    	// NullPointerException.
    	if (v == null || v.length <= 0) {
            return;
        }
        for (View view : v) {
            view.setVisibility(visibility);
        }
    }

    /**
     * 数据列表加载完成
     * @param data
     */
    public void onListLoaded(List<String> data) {
    }

    /**
     * 给view设置text
     * @param text
     * @param value
     */
    public void setText(TextView text, CharSequence value) {
        text.setText(value);
    }

    /**
     * 图片加载完成
     * @param drawable
     */
    public void onDrawableLoaded(Drawable drawable) {
        return;
    }

    public void onStart() {
        return;
    }

    public void onResume() {
        return;
    }

    public void onPause() {
        return;
    }

    public void onResultCode(int code) {
        return;
    }

    public void onStatusChanged(int status) {

    }

    public void onDataLoaded(Object data) {

    }

    /**
     * Returns null unless a subclass overrides it, so callers must handle null.
     */
    public ImageView getImageView() {
        return null;
    }

    /**
     * 消息回调
     * @param message
     */
    public void onMessage(String message) {
    }

    /**
     * 错误信息回调
     * @param error 错误信息
     */
    public void onError(String error) {

    }
}
