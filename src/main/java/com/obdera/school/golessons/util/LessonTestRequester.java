/*
 * Builds the lessonTest address for one action and sends it as a GET through RequestHelper, on the
 * shared Volley queue. The reply is parsed into a LessonTestScene.
 */
package com.obdera.school.golessons.util;

import android.content.Context;

import com.obdera.school.golessons.entity.LessonTestScene;
import com.obdera.school.net.CommonParams;
import com.obdera.school.phone.util.EventPoster;

/**
 * Loads an in-class test (title, description, questions) and posts the LessonTestScene under the
 * tag "evebt_bug_tag_suitangce".
 */
public class LessonTestRequester {

    public void request(Context context, String actionId) {
        RequestHelper.request(CommonParams.url("courseapi", "/mobile/lessonTest.shtm", "actionId", actionId),
                new RequestHelper.HttpCallback() {
                    @Override
                    public void onSuccess(String response) {
                        // Gson gives null for a reply it cannot parse. Then nothing is posted, as
                        // on a failed request, so listeners hear nothing at all.
                        LessonTestScene scene = GsonParser.parse(response, LessonTestScene.class);
                        if (scene != null) EventPoster.post(scene, "evebt_bug_tag_suitangce");
                    }

                    @Override
                    public void onFailure() {
                    }
                });
    }

    /**
     * Delegates to request with the same arguments.
     */
    public void requestLessonTest(Context context, String actionId) {
        request(context, actionId);
    }
}
