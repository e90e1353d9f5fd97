// Stand-in for the maker's framework library (com.obdera.frame), written from its callers.
package com.obdera.frame.extra;

import android.view.View;

/** Holds a view tree built by the subclass; T is the bound item type, V the callback type. */
public abstract class BaseHolder<T, V> {
    protected View rootView;

    public BaseHolder(View rootView) { this.rootView = rootView; if (rootView != null) rootView.setTag(this); } // callers read the holder back from its view

    public View getRootView() { return rootView; }

    public View getContentView() { return getRootView(); }

    public View getView() { return getRootView(); }
}
