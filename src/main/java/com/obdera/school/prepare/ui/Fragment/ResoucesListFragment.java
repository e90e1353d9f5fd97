/*
 * Shows resource names in a plain list. loadResources builds a resourceList URL from the
 * fragment's type and scope plus the given filters, parses the reply into GsonResourceItem, and
 * refills two parallel lists, the entries and their names, which the ArrayAdapter reads. A tap
 * posts the entry at that position to the shared handler.
 */
package com.obdera.school.prepare.ui.Fragment;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ListFragment;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.obdera.school.golessons.util.GsonParser;
import com.obdera.school.golessons.util.RequestHelper;
import com.obdera.school.net.CommonParams;
import com.obdera.school.prepare.entity.gson.GsonResourceItem;

import java.util.ArrayList;
import java.util.List;

/**
 * One page of the older resource picker: resources of a type from the whole library ("1") or the
 * teacher's own ("2"); a tap hands the item to the picker's handler (what 6).
 */
public class ResoucesListFragment extends ListFragment {

    private final String type;
    private final String scope;
    private final Handler handler;
    /**
     * resources and names always have the same length and order, because they are cleared and
     * filled together. onListItemClick relies on this to map a row position back to its entry.
     */
    private final List<GsonResourceItem.ResourceListEntity> resources = new ArrayList<>();
    private final List<String> names = new ArrayList<>();
    private ArrayAdapter<String> adapter;

    public ResoucesListFragment(Activity activity, String type, String scope, Handler handler, String chosenIds) {
        this.type = type;
        this.scope = scope;
        this.handler = handler;
    }

    @Override
    public void onActivityCreated(android.os.Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The adapter wraps the names list itself, so a refresh only needs notifyDataSetChanged.
        // Assigning a new list object to names would leave the adapter reading the old one.
        adapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1, names);
        setListAdapter(adapter);
    }

    public void loadResources(String chapterId, String searchText, String courseId, String tabIndex, String pointId,
                              String prepareId, String resourceTypeId, String fileTypeId, String searchMode) {
        String url = CommonParams.url("courseapi", "/mobile/resourceList.shtm", "type", type, "scope", scope,
                "chapterID", chapterId, "search", searchText, "courseID", courseId, "pointID", pointId,
                "prepareID", prepareId, "resourceTypeID", resourceTypeId, "fileTypeID", fileTypeId, "searchMode", searchMode);
        RequestHelper.request(url, new RequestHelper.HttpCallback() {
            @Override
            public void onSuccess(String json) {
                GsonResourceItem item = GsonParser.parse(json, GsonResourceItem.class);
                // Both lists are cleared before the null checks, so a reply without a resourceList
                // empties the display instead of keeping the earlier results.
                resources.clear();
                names.clear();
                if (item != null && item.getResourceList() != null) {
                    for (GsonResourceItem.ResourceListEntity entity : item.getResourceList()) {
                        resources.add(entity);
                        names.add(entity.getResourceName());
                    }
                }
                refreshList();
            }

            @Override
            public void onFailure() {
            }
        });
    }

    public void refreshList() {
        // Guarded because loadResources is public and may finish before onActivityCreated builds
        // the adapter. In that case, the filled lists appear once the adapter is created over
        // them.
        if (adapter != null) adapter.notifyDataSetChanged();
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        handler.sendMessage(Message.obtain(handler, 6, resources.get(position)));
    }
}
