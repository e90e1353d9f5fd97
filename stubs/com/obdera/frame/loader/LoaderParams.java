// Stand-in for the maker's framework library (com.obdera.frame), written from its callers.
package com.obdera.frame.loader;

import com.obdera.frame.net.RequestParams;

public class LoaderParams {
    public static class ParamsBuilder extends RequestParams.ParamsBuilder {}
}
