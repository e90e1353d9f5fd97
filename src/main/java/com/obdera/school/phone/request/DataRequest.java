/*
 * Connects the framework's single-object data request to this app's RequestFactory, which builds
 * the concrete network or local request for the type.
 */
package com.obdera.school.phone.request;

import com.android.volley.Response;
import com.obdera.frame.activity.BaseApplication;
import com.obdera.frame.request.BaseDataRequest;
import com.obdera.frame.request.BaseRequest;
import com.obdera.frame.type.BaseRequestType;

public class DataRequest<D> extends BaseDataRequest<D> {
	public DataRequest(BaseRequestType type) {
		super(type);
	}

	@Override
	protected BaseRequest<D> buildRequest() {
		RequestFactory factory = RequestFactory.getInstance();
		// The request passes itself as both the error and the success listener, so results come
		// back through its BaseDataRequest callbacks.
		return factory.createRequest(BaseApplication.appContext, requestType, (Response.ErrorListener) this, (Response.Listener) this, requestParam);
	}
}
