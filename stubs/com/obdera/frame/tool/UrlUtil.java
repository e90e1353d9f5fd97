// Stand-in for the maker's framework library (com.obdera.frame), written from its callers.
package com.obdera.frame.tool;

/** util.UrlUtil under the name one caller writes out in full. */
public class UrlUtil extends com.obdera.frame.util.UrlUtil {}
