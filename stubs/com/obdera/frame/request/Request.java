// Stand-in for the maker's framework library (com.obdera.frame), written from its callers.
package com.obdera.frame.request;

/** What a response handler is told about the request it parses. */
public interface Request {}
