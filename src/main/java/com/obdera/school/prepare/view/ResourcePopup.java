/*
 * Shows a full-width drop-down list of resource types fetched from the course API for one bank
 * type and course, and posts the chosen type id as a refresh event before it closes. The
 * constructor builds the list and then calls setCourseId. That method's success callback refills
 * two parallel lists behind the adapter, and the click listener reads the id at the tapped
 * position from the second list.
 */
package com.obdera.school.prepare.view;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.obdera.school.golessons.util.GsonParser;
import com.obdera.school.golessons.util.RequestHelper;
import com.obdera.school.net.CommonParams;
import com.obdera.school.phone.util.EventPoster;
import com.obdera.school.prepare.entity.ResourceActionQueryBean;
import com.obdera.school.prepare.entity.gson.GsonResouceType;

import java.util.ArrayList;
import java.util.List;

/**
 * Type filter of the resource/activity library: "全部" and the course's types; a choice reloads
 * the list through the "evebtbus_tag_refresh" event.
 */
public class ResourcePopup extends PopupWindow {

    private final String bankType;
    /**
     * Display names and type ids are kept in step, so index i of one belongs to index i of the
     * other; both are always cleared and appended together.
     */
    private final List<String> names = new ArrayList<>();
    private final List<String> typeIds = new ArrayList<>();
    private final ArrayAdapter<String> adapter;

    public ResourcePopup(Activity activity, String bankType, String courseId) {
        super(activity);
        this.bankType = bankType;
        ListView listView = new ListView(activity);
        // The adapter wraps names itself, so refilling that list and calling notifyDataSetChanged
        // is enough to update the rows.
        adapter = new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1, names);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ResourceActionQueryBean bean = new ResourceActionQueryBean(null, ResourcePopup.this.bankType);
                // Position 0 is the added "全部" row, whose id is the empty string. No row can be
                // tapped before a reply arrives, because the list is empty until then.
                bean.resourceTypeID = typeIds.get(position);
                EventPoster.post(bean, "evebtbus_tag_refresh");
                dismiss();
            }
        });
        setContentView(listView);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setOutsideTouchable(true);
        // The type list is requested at once, and the popup shows no rows until the reply comes.
        setCourseId(courseId);
    }

    public void setCourseId(String courseId) {
        // Can be called again with another course. Each successful reply replaces the whole list,
        // while a failure leaves the previous entries shown.
        RequestHelper.request(CommonParams.url("courseapi", "/mobile/actResource/getResourceType.shtm",
                "bankType", bankType, "courseID", courseId), new RequestHelper.HttpCallback() {
            @Override
            public void onSuccess(String json) {
                names.clear();
                typeIds.clear();
                names.add("全部");
                typeIds.add("");
                GsonResouceType types = GsonParser.parse(json, GsonResouceType.class);
                // A reply that fails to parse, or has no type list, still leaves the "全部" row, so
                // the filter can always be reset.
                if (types != null && types.getTypeList() != null) {
                    for (GsonResouceType.TypeListEntity type : types.getTypeList()) {
                        names.add(type.getTypeName());
                        typeIds.add(type.getTypeIdID());
                    }
                }
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure() {
            }
        });
    }
}
