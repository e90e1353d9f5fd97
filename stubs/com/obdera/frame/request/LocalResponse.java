// Stand-in for the maker's framework library (com.obdera.frame), written from its callers.
package com.obdera.frame.request;

public class LocalResponse<T> {
    public final T result;

    private LocalResponse(T result) { this.result = result; }

    @SuppressWarnings("unchecked")
    public static <T> LocalResponse<T> success(Object result) { return new LocalResponse<T>((T) result); }
}
