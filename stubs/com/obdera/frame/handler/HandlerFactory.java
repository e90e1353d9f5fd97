// Stand-in for the maker's framework library (com.obdera.frame), written from its callers.
package com.obdera.frame.handler;

import android.content.Context;

import com.obdera.frame.module.ModuleTask;
import com.obdera.frame.parse.ResponseParser;
import com.obdera.frame.request.Request;

import java.util.HashMap;
import java.util.Map;

/** The registered handlers by request name; a ResponseParser is served through the handler form. */
public class HandlerFactory {
    private static final HandlerFactory instance = new HandlerFactory();
    private final Map<String, ResponseHandler> handlers = new HashMap<>();

    public static HandlerFactory getInstance() { return instance; }

    public void register(ModuleTask task) {
        if (task instanceof ResponseHandler) {
            handlers.put(task.getRequestName(), (ResponseHandler) task);
        } else if (task instanceof ResponseParser) {
            final ResponseParser p = (ResponseParser) task;
            handlers.put(task.getRequestName(), new ResponseHandler() {
                public Object parse(Context c, Request r, String s) { return p.parseResult(c, null, s); }

                public String getRequestName() { return p.getRequestName(); }
            });
        }
    }

    /** Throws when nothing is registered under the name. */
    public ResponseHandler getHandler(String name) {
        ResponseHandler h = handlers.get(name);
        if (h == null) throw new IllegalStateException("no handler registered for " + name);
        return h;
    }
}
