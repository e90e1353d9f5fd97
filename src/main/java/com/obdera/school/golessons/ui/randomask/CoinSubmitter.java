/*
 * Sends a coin award for one student to the giveShakeCoin endpoint and reports the outcome through
 * SubmitCallback. submit builds a flat map of request fields, signs it with an MD5 "pkey", and
 * hands it to ApiClient.requestWithCommonParams, whose response is relayed to the caller.
 */
package com.obdera.school.golessons.ui.randomask;

import com.obdera.frame.crypto.Md5Utils;
import com.obdera.frame.util.DateUtils;
import com.obdera.school.net.ApiClient;
import com.obdera.school.net.ApiPaths;
import com.obdera.school.net.ResponseCallback;
import com.obdera.school.phone.entity.PageExtra;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class CoinSubmitter {
    SubmitCallback callback;
    public void submit(String coinCount,String userId,String syllabusID,String courseId, final SubmitCallback callback){
        this.callback=callback;
        Map<String, String> map = new HashMap<>();
        String date=DateUtils.format(new Date());
        map.put("url", ApiPaths.giveShakeCoin);
        map.put("courseID",courseId);
        map.put("ltime", ApiClient.getInstance().getToken());
        map.put("coins", coinCount);
        map.put("platformSource", ApiClient.platformSourceCode);

        // The digest covers the current user's id, syllabusID, platform code, app version, the
        // formatted date, personalKey and the token, in that order. The same date string is also
        // sent as "time", so both must come from the single format call above.
        map.put("pkey",
                Md5Utils.md5(PageExtra.getUid() + syllabusID
                        + ApiClient.platformSourceCode + ApiClient.appVersion + date
                        + ApiClient.personalKey+ApiClient.getInstance().getToken()));


        map.put("userID", PageExtra.getUid());
        map.put("version", ApiClient.appVersion);
        map.put("syllabusID", syllabusID);

        map.put("studentID",userId);//被提问的学生ID
        map.put("time", date);
        ApiClient.getInstance().requestWithCommonParams(map,new ResponseCallback(){
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                // Success passes a null error and failure passes a null result, so callers branch
                // on whether errMsg is null.
                callback.onSubmitResult(result,null);
            }

            @Override
            public void onFailure(String errorMsg) {
                super.onFailure(errorMsg);
                callback.onSubmitResult(null,errorMsg);
            }
        });
    }

    public interface SubmitCallback{
        void onSubmitResult(String json,String errMsg);
    }
}
