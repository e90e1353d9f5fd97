// Stand-in for the maker's framework library (com.obdera.frame), written from its callers.
package com.obdera.frame.type;

/** Marks the enums that name requests (their name() is the handler's request name). */
public interface BaseRequestType {}
