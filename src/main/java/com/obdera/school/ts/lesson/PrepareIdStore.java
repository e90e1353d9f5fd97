/*
 * Saves and reads one prepare ID string in AppPreferences under "prepareId"; reading before any
 * save returns "".
 */
package com.obdera.school.ts.lesson;

import com.obdera.school.phone.session.AppPreferences;

public class PrepareIdStore {

    public static void savePrepareId(String prepareId){
        AppPreferences.getInstance().writeString("prepareId", prepareId);
    }

    public static String getPrepareId(){
        return AppPreferences.getInstance().readString("prepareId", "");
    }

}
