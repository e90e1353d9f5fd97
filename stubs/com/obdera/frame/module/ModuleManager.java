// Stand-in for the maker's framework library (com.obdera.frame), written from its callers.
package com.obdera.frame.module;

import com.obdera.frame.handler.HandlerFactory;

import java.util.List;

public class ModuleManager {
    private static final ModuleManager instance = new ModuleManager();

    public static ModuleManager getInstance() { return instance; }

    /** Makes each task answer for its request name (HandlerFactory, ParserFactory, QueryFactory). */
    public void register(List<ModuleTask> tasks) { for (ModuleTask t : tasks) HandlerFactory.getInstance().register(t); }
}
