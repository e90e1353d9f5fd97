// Stand-in for the maker's framework library (com.obdera.frame), written from its callers.
package com.obdera.frame.log;

/** DebugLog under another name. */
public class Logger extends DebugLog {}
