// Stand-in for SmartRefreshLayout (com.scwang.smartrefresh), written from its callers.
package com.scwang.smartrefresh.layout.api;

/** The pull-up indicator a RefreshLayout shows while loading more. */
public interface RefreshFooter {
}
