// Stand-in for the school's server (not the real one): its push messages, handed over as the push SDK does.
package standin.server;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cn.jpush.android.api.JPushInterface;

/**
 * Hands a push message to the program's receiver (phone.jpush.receiver.MessageReceiver) as the
 * push SDK's broadcast would: the action, the message id, the alert text under
 * cn.jpush.android.ALERT and the JSON extra ({"action":...,"data":"{...}"}) under cn.jpush.android.EXTRA.
 */
public final class Push {
    static final String RECEIVER = "com.obdera.school.phone.jpush.receiver.MessageReceiver";

    private Push() {
    }

    /** A message received (opened=false) or a notification the user opened (opened=true). */
    public static void send(Context context, String msgId, String alert, String extraJson, boolean opened) throws Exception {
        Intent intent = new Intent(opened ? JPushInterface.ACTION_NOTIFICATION_OPENED : JPushInterface.ACTION_MESSAGE_RECEIVED);
        intent.setClassName(context.getPackageName(), RECEIVER);
        intent.putExtra(JPushInterface.EXTRA_MSG_ID, msgId);
        intent.putExtra("cn.jpush.android.ALERT", alert);
        intent.putExtra("cn.jpush.android.EXTRA", extraJson);
        ((BroadcastReceiver) Class.forName(RECEIVER).getDeclaredConstructor().newInstance()).onReceive(context, intent);
    }
}
