// Stand-in for the live-streaming SDK's launcher (com.obdera.webcastgb): plain, no live player; written from its callers.
package com.obdera.webcastgb.util;

import android.content.Context;
import android.content.Intent;

import com.obdera.webcast.activity.Welcome;

/** Opens a live room or a replay; without the live SDK both reach the Welcome stand-in. */
public class LiveLauncher {
    public static void enterLive(Context context, String roomId, String userId, String viewerId, String intro) {
        context.startActivity(new Intent(context, Welcome.class));
    }

    public static void enterReplay(Context context, String roomId, String userId, String viewerId, String liveId,
                                   String recordId, String intro) {
        context.startActivity(new Intent(context, Welcome.class));
    }
}
