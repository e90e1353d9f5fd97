// Stand-in for the maker's framework library (com.obdera.frame), written from its callers.
package com.obdera.frame.util;

public class CdelTimeUtils extends TimeUtil {}
