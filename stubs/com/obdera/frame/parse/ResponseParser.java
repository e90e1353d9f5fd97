// Stand-in for the maker's framework library (com.obdera.frame), written from its callers.
package com.obdera.frame.parse;

import android.content.Context;

import com.obdera.frame.module.ModuleTask;
import com.obdera.frame.request.BaseRequest;

public interface ResponseParser extends ModuleTask {
    Object parseResult(Context context, BaseRequest request, String result);
}
