/*
 * Stand-in for the IM WebSocket, /KwwIMCenter/websocket/connection.do?userAccount=..&appKey=..&tok=..
 * (wss). The handshake is refused unless tok is a token that getJWT issued to userAccount.
 * A text frame holding a message (JSON with the bean_new.HistoryBean keys) is stored as the
 * socket's user's and pushed to every open socket of its receivers, as JSON with the same keys.
 */
package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.java_websocket.WebSocket;
import org.java_websocket.drafts.Draft;
import org.java_websocket.exceptions.InvalidDataException;
import org.java_websocket.framing.CloseFrame;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.handshake.ServerHandshakeBuilder;
import org.java_websocket.server.WebSocketServer;

import java.net.InetSocketAddress;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

final class ImSocket extends WebSocketServer {
    ImSocket(int port) {
        super(new InetSocketAddress("127.0.0.1", port));
        setReuseAddr(true);
    }

    @Override
    public ServerHandshakeBuilder onWebsocketHandshakeReceivedAsServer(WebSocket conn, Draft draft, ClientHandshake request)
            throws InvalidDataException {
        ServerHandshakeBuilder b = super.onWebsocketHandshakeReceivedAsServer(conn, draft, request);
        String rd = request.getResourceDescriptor();
        Map<String, String> q = new HashMap<>();
        int i = rd.indexOf('?');
        if (i >= 0) StubServer.query(rd.substring(i + 1), q);
        String account = q.get("userAccount");
        boolean ok = rd.startsWith("/KwwIMCenter/websocket/connection.do") && account != null && account.equals(StubServer.tokenUser(q.get("tok")));
        StubServer.log("WS", "connect " + rd + (ok ? "" : " -> refused"));
        if (!ok) throw new InvalidDataException(CloseFrame.POLICY_VALIDATION, "tok invalid");
        conn.setAttachment(account);
        return b;
    }

    @Override
    public void onOpen(WebSocket conn, ClientHandshake handshake) {
    }

    @Override
    public void onClose(WebSocket conn, int code, String reason, boolean remote) {
        StubServer.log("WS", "close " + conn.getAttachment() + " " + code);
    }

    @Override
    public void onMessage(WebSocket conn, String text) {
        StubServer.log("WS", "from " + conn.getAttachment() + ": " + text);
        JsonElement e;
        try {
            e = JsonParser.parseString(text);
        } catch (RuntimeException ex) {
            return;
        }
        if (!e.isJsonObject() || !e.getAsJsonObject().has("tid")) return;
        synchronized (StubServer.LOCK) {
            JsonObject me = StubServer.find("imUsers", "userAccount", conn.getAttachment());
            JsonObject m = me == null ? null : ImApi.post(e.getAsJsonObject(), StubServer.s(me, "uid"));
            if (m == null) conn.send(ImApi.flg(false, StubServer.o("msg", "接收者不存在")));
        }
    }

    @Override
    public void onError(WebSocket conn, Exception ex) {
        StubServer.log("WS", "error " + ex);
    }

    @Override
    public void onStart() {
    }

    /** Sends text to every open socket of the users with these uids. */
    void push(Collection<String> uids, String text) {
        for (WebSocket c : getConnections()) {
            JsonObject u = StubServer.find("imUsers", "userAccount", String.valueOf((Object) c.getAttachment()));
            if (u != null && uids.contains(StubServer.s(u, "uid")) && c.isOpen()) {
                c.send(text);
                StubServer.log("WS", "push to " + c.getAttachment() + ": " + text);
            }
        }
    }
}
