// Stand-in for the maker's framework library (com.obdera.frame), written from its callers.
package com.obdera.frame.query;

import android.content.Context;

import com.obdera.frame.handler.HandlerFactory;
import com.obdera.frame.request.Request;

/** Local queries: the handler registered under a Query_* name reads the cached data. */
public class QueryFactory {
    private static final QueryFactory instance = new QueryFactory();

    public static QueryFactory getInstance() { return instance; }

    public Query getQuery(String name) { return (c, r, s) -> HandlerFactory.getInstance().getHandler(name).parse(c, r, s); }

    public interface Query {
        Object query(Context context, Request request, String result);
    }
}
