// Stand-in for SmartRefreshLayout (com.scwang.smartrefresh), written from its callers.
package com.scwang.smartrefresh.layout.api;

/** The pull-down indicator a RefreshLayout shows. */
public interface RefreshHeader {
}
