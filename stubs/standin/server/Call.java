// Stand-in for the school's server (not the real one): one request as the routes read it.
package standin.server;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** Method, path (no leading slash) and all parameters of a request. */
public final class Call {
    public final String method, path;
    public final Map<String, String> params;

    Call(String method, String path, Map<String, String> params) {
        this.method = method;
        this.path = path;
        this.params = params;
    }

    /** The first non-empty parameter of the given names, else "". */
    public String p(String... names) {
        for (String n : names) {
            String v = params.get(n);
            if (v != null && !v.isEmpty() && !"null".equals(v)) return v;
        }
        return "";
    }

    /** The user the request names (userID, uid, username), else the last one signed in. */
    public Map<String, Object> user() {
        Map<String, Object> u = StandIn.data.user(p("userID", "uid", "userId", "ssouid", "username", "userName"));
        return u != null ? u : StandIn.data.lastLogin();
    }

    public String uid() {
        return String.valueOf(user().get("uid"));
    }

    /** The given fields that the request sets, for filtering rows. */
    Map<String, String> filter(String... fields) {
        Map<String, String> f = new LinkedHashMap<>();
        for (String k : fields) if (!p(k).isEmpty()) f.put(k, p(k));
        return f;
    }

    /** The rows of a paged list request: startIndex to endIndex, counted from 1; all rows when it names no start. */
    <T> List<T> page(List<T> rows) {
        return page(rows, "startIndex", "endIndex");
    }

    /** The same, the first and last rows named under start and end (the homework lists send them as pageNo and pageSize). */
    <T> List<T> page(List<T> rows, String start, String end) {
        if (p(start).isEmpty()) return rows;
        int from = Math.min(rows.size(), Math.max(0, Integer.parseInt(p(start)) - 1));
        int to = p(end).isEmpty() ? rows.size() : Math.min(rows.size(), Integer.parseInt(p(end)));
        return rows.subList(from, Math.max(from, to));
    }
}
