/*
 * Keeps a process-wide list of Pluger objects loaded through a query factory, returns the subset
 * whose isShow() is true, and can call Install() on each loaded entry on a background thread.
 * getShowPlugers loads only when the list is null or empty, while reloadShowPlugers always loads
 * first. Both filter the same shared field, which loadPlugers replaces with the query's returned
 * list. installAsync runs run() on a new thread, so it works on whatever list the field holds when
 * the loop starts.
 */
package com.obdera.school.phone.plugin;

import android.content.Context;

import com.obdera.frame.query.QueryFactory;
import com.obdera.school.phone.entity.Pluger;
import com.obdera.school.phone.request.QueryType;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 插件管理
 */
public class PluginManager implements Runnable {

    /**
     * Created on the first getInstance call and reused after that.
     */
    private static PluginManager instance;
    private String tag = "PlugerManager";

    /**
     * Starts as a synchronized list, but loadPlugers assigns the query's list in its place.
     */
    private List<Pluger> plugers = Collections
            .synchronizedList(new ArrayList<Pluger>());

    public static PluginManager getInstance() {
        if (instance == null) {
            instance = new PluginManager();
        }
        return instance;
    }

    /**
     * 清理插件
     */
    public void clearPlugers() {
        plugers.clear();
    }

    /**
     * 获取可显示的插件列表
     */
    public List<Pluger> getShowPlugers(Context context) {
        List<Pluger> showPlugers = new ArrayList<Pluger>();
        // A non-empty list is reused as is, so newly available plugins appear only after
        // reloadShowPlugers, or after clearPlugers followed by this method.
        if (plugers == null || plugers.size() == 0) {
            loadPlugers(context);
        }

        if (plugers.size() > 0) {
            for (Pluger pluger : plugers) {
                if (pluger.isShow()) {
                    showPlugers.add(pluger);
                }
            }
        }
        return showPlugers;
    }

    /**
     * 重新加载插件并重新获取可显示的插件列表
     */
    public List<Pluger> reloadShowPlugers(Context context) {
        List<Pluger> showPlugers = new ArrayList<Pluger>();
        loadPlugers(context);
        if (plugers.size() > 0) {
            for (Pluger pluger : plugers) {
                if (pluger.isShow()) {
                    showPlugers.add(pluger);
                }
            }
        }
        return showPlugers;
    }

    /**
     * 异步安装
     */
    public void installAsync() {
        new Thread(this).start();
    }

    /**
     * 安装
     */
    @Override
    public void run() {
        if (plugers != null) {
            for (Pluger pluger : plugers) {
                // Install is called for each entry in list order, on the thread that runs run().
                pluger.Install();
            }
        }
    }

    /**
     * 加载插件
     */
    public void loadPlugers(Context context) {
        @SuppressWarnings("unchecked")
        List<Pluger> list = (List) QueryFactory.getInstance()
                .getQuery(QueryType.Query_Pluger.name()).query(context, null, "");
        plugers = list;
    }

}
