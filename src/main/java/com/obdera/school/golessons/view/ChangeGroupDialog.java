/*
 * Shows the given groups as a plain list of "N组 joined/max" rows. A tapped row sends a POST built
 * by ActionUrlBuilder. The request carries the current group, the tapped group and its capacity,
 * the student, the action, the user and the lesson prepare ID. The dialog closes as soon as the
 * request is queued.
 */
package com.obdera.school.golessons.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.obdera.school.golessons.api.ActionUrlBuilder;
import com.obdera.school.golessons.entity.GroupTaskBean;
import com.obdera.school.golessons.entity.gson.GsonGTMoveStuToOtherGroup;
import com.obdera.school.golessons.entity.gson.Student;
import com.obdera.school.golessons.util.GsonParser;
import com.obdera.school.golessons.util.RequestHelper;
import com.obdera.school.phone.entity.PageExtra;
import com.obdera.school.phone.util.EventPoster;

import java.util.ArrayList;
import java.util.List;

/**
 * Lets the teacher move a student into one of the groups that have not handed in; the server's
 * reply is posted as a GsonGTMoveStuToOtherGroup event.
 */
public class ChangeGroupDialog extends Dialog {

    public ChangeGroupDialog(Context context, int theme, final String actionId, final GroupTaskBean currentGroup,
                             final Student student, final List<GroupTaskBean> groups) {
        super(context, theme);
        List<String> names = new ArrayList<>();
        // Rows follow the order of groups, so a tapped position indexes straight into that list.
        for (GroupTaskBean group : groups) {
            names.add(group.getGroupId() + "组  " + group.getGroupStudentNumber() + "/" + group.getGroupMaxStudentNumber());
        }
        ListView listView = new ListView(context);
        listView.setAdapter(new ArrayAdapter<>(context, android.R.layout.simple_list_item_1, names));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                GroupTaskBean target = groups.get(position);
                ActionUrlBuilder builder = new ActionUrlBuilder();
                // The target's maximum member count is sent along with its group ID.
                RequestHelper.post(builder.getMoveStudentUrl(), builder.getMoveStudentParams(currentGroup.getGroupId(),
                        PageExtra.getUid(), actionId, target.getGroupId(), student.getUserID(),
                        PageExtra.getCurrentLessonPrepareID(), target.getGroupMaxStudentNumber()),
                        new RequestHelper.HttpCallback() {
                            @Override
                            public void onSuccess(String json) {
                                // GsonParser gives null for an unparsable reply, and that null is
                                // what gets posted.
                                EventPoster.post(GsonParser.parse(json, GsonGTMoveStuToOtherGroup.class));
                            }

                            // Failures are dropped, and the dialog has already closed by then.
                            @Override
                            public void onFailure() {
                            }
                        });
                // Runs right after queuing the request, before any reply arrives.
                dismiss();
            }
        });
        setContentView(listView);
    }
}
