// Stand-in for the maker's framework library (com.obdera.frame), written from its callers.
package com.obdera.frame.net;

import com.obdera.frame.request.RequestParam;

public class RequestParams {
    /** Builds the RequestParam a request type carries. */
    public static class ParamsBuilder {
        private final RequestParam param = new RequestParam();

        public ParamsBuilder addParam(String value) { param.param = value; return this; }

        public ParamsBuilder setUrl(String url) { param.param = url; return this; }

        public RequestParam build() { return param; }
    }
}
