// Stand-in for the maker's framework library (com.obdera.frame), written from its callers.
package com.obdera.frame.request;

import com.obdera.frame.type.BaseRequestType;

import java.util.List;

public abstract class BaseListDataRequest<D> extends BaseDataRequest<List<D>> {
    public BaseListDataRequest(BaseRequestType type) { super(type); }
}
