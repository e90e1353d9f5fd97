// Stand-in for the maker's framework library (com.obdera.frame), written from its callers.
package com.obdera.frame.db;

import com.obdera.frame.query.QueryFactory;

public class QueryManager {
    public static QueryFactory getInstance() { return QueryFactory.getInstance(); }
}
