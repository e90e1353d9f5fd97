// Stand-in for the school's server (not the real one): the classroom host, a websocket room server.
package standin.server;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.java_websocket.WebSocket;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.WebSocketServer;

import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static standin.server.StandIn.GSON;
import static standin.server.StandIn.map;

/**
 * Speaks the frames of the classroom client: a {"type":"login", roomid, username, role, ...}
 * frame joins a room and is answered {"type":"login","time":...}; any other text from a member
 * goes to the room's members of the other role (teacher "20" to students "10" and back) as
 * {"type":"msg","cmd":...,"content":...} (a frame that is already such a msg, or the app's
 * {"cmd":...,"content":...} that the client reads as one, keeps its cmd and content).
 */
public final class ClassroomHost extends WebSocketServer {
    private static final List<String> SAID = Collections.synchronizedList(new ArrayList<String>());

    ClassroomHost(int port) {
        super(new InetSocketAddress("127.0.0.1", port));
        setReuseAddr(true);
    }

    /** The frames passed on so far, as sent. */
    public static List<String> said() {
        synchronized (SAID) {
            return new ArrayList<>(SAID);
        }
    }

    @Override
    public void onOpen(WebSocket conn, ClientHandshake handshake) {
    }

    @Override
    public void onMessage(WebSocket conn, String text) {
        JsonObject f = null;
        try {
            f = JsonParser.parseString(text).getAsJsonObject();
        } catch (RuntimeException ignored) {
        }
        if (f != null && f.has("type") && "login".equals(f.get("type").getAsString())) {
            conn.setAttachment(new String[]{str(f, "roomid"), str(f, "role"), str(f, "username")});
            conn.send(GSON.toJson(map("type", "login", "time", System.currentTimeMillis())));
            return;
        }
        String[] me = conn.getAttachment();
        if (me == null) return;
        boolean msg = f != null && (f.has("type") ? "msg".equals(f.get("type").getAsString()) : f.has("cmd"));
        String out = GSON.toJson(map("type", "msg", "cmd", msg ? str(f, "cmd") : "msg", "content", msg ? str(f, "content") : text,
                "from", me[2]));
        SAID.add(out);
        for (WebSocket other : getConnections()) {
            String[] them = other.getAttachment();
            if (other != conn && them != null && them[0].equals(me[0]) && !them[1].equals(me[1])) other.send(out);
        }
    }

    private static String str(JsonObject f, String k) {
        return f.has(k) && !f.get(k).isJsonNull() ? f.get(k).getAsString() : "";
    }

    @Override
    public void onClose(WebSocket conn, int code, String reason, boolean remote) {
    }

    @Override
    public void onError(WebSocket conn, Exception ex) {
        System.out.println("[classroom stand-in] " + ex);
    }

    @Override
    public void onStart() {
    }
}
