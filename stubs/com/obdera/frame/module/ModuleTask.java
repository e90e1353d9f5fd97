// Stand-in for the maker's framework library (com.obdera.frame), written from its callers.
package com.obdera.frame.module;

/** A handler or parser registered under the name of the request it serves. */
public interface ModuleTask {
    String getRequestName();
}
