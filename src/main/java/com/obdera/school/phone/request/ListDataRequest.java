/*
 * List version of DataRequest: it builds its request through RequestFactory, with the parsed
 * result typed as List<D>.
 */
package com.obdera.school.phone.request;

import com.android.volley.Response;
import com.obdera.frame.activity.BaseApplication;
import com.obdera.frame.request.BaseListDataRequest;
import com.obdera.frame.request.BaseRequest;
import com.obdera.frame.type.BaseRequestType;

import java.util.List;

public class ListDataRequest<D> extends BaseListDataRequest<D> {
	public ListDataRequest(BaseRequestType type) {
		super(type);
	}

	@Override
	protected BaseRequest<List<D>> buildRequest() {
		RequestFactory factory = RequestFactory.getInstance();
		// Uses the application context, not an activity, and registers this object for both the
		// error and the success callback.
		return factory.createRequest(BaseApplication.appContext, requestType, (Response.ErrorListener) this, (Response.Listener) this, requestParam);
	}
}
