// Stand-in for the maker's framework library (com.obdera.frame), written from its callers.
package com.obdera.frame.widget;

/** ToastUtil under another name. */
public class CommonToast extends ToastUtil {}
