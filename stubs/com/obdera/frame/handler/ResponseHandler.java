// Stand-in for the maker's framework library (com.obdera.frame), written from its callers.
package com.obdera.frame.handler;

import android.content.Context;

import com.obdera.frame.module.ModuleTask;
import com.obdera.frame.request.Request;

/** Turns the answer text of its request (or cached data, for queries) into a result object. */
public interface ResponseHandler extends ModuleTask {
    Object parse(Context context, Request request, String result);
}
