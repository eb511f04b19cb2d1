/*
 * Wraps one neovisionaries WebSocket for the instant-messaging link. The constructor only builds
 * the socket, with a 10-second connect timeout, and attaches a listener; nothing is opened until
 * connect() runs. connect() first makes this instance the static live client, disconnecting the
 * previous one, and then starts an asynchronous connect. Each text frame received is rebroadcast
 * unparsed as two Intents, one per StrUtil action, each carrying flag "websocket" and the text as
 * "msg". Connect, failure and close events are only logged.
 */
package com.dorlalia.kewaiwang.tzxx_new;

import android.content.Context;
import android.content.Intent;

import com.dorlalia.kewaiwang.utils.MyLog;
import com.dorlalia.kewaiwang.utils_new.StrUtil;
import com.neovisionaries.ws.client.WebSocket;
import com.neovisionaries.ws.client.WebSocketAdapter;
import com.neovisionaries.ws.client.WebSocketException;
import com.neovisionaries.ws.client.WebSocketFactory;
import com.neovisionaries.ws.client.WebSocketFrame;

import java.io.IOException;
import java.util.List;
import java.util.Map;

/**
 * 即时通讯长链接：收到的每条消息以广播交给聊天界面和消息列表
 */
public class NVWebSocketClient {
    private static final String TAG = "NVWebSocketClient";
    private final Context context;
    private final WebSocket webSocket;
    /** The client that connected last: the app keeps at most one live IM connection. */
    private static NVWebSocketClient live;

    public NVWebSocketClient(String url, Context context) throws IOException {
        // Holding the application context instead of the caller's keeps no Activity alive and
        // still gives the listener a context for sendBroadcast.
        this.context = context.getApplicationContext();
        // createSocket only prepares the socket. The 10000 ms timeout applies to the connect
        // attempt started later in connect().
        webSocket = new WebSocketFactory().setConnectionTimeout(10000).createSocket(url);
        webSocket.addListener(new WebSocketAdapter() {
            @Override
            public void onConnected(WebSocket websocket, Map<String, List<String>> headers) {
                MyLog.i(TAG, "长链接已连接");
            }

            @Override
            public void onTextMessage(WebSocket websocket, String text) {
                MyLog.i(TAG, "收到消息:" + text);
                // The same payload goes out once per action, so both receivers get the raw text
                // and tell this source apart by the "websocket" flag.
                for (String action : new String[]{StrUtil.MessageDetailActivityKeWaiWang, StrUtil.MessageFragment}) {
                    Intent intent = new Intent(action);
                    intent.putExtra("flag", "websocket");
                    intent.putExtra("msg", text);
                    NVWebSocketClient.this.context.sendBroadcast(intent);
                }
            }

            @Override
            public void onConnectError(WebSocket websocket, WebSocketException exception) {
                MyLog.i(TAG, "长链接连接失败:" + exception.getMessage());
            }

            @Override
            public void onDisconnected(WebSocket websocket, WebSocketFrame serverCloseFrame,
                                       WebSocketFrame clientCloseFrame, boolean closedByServer) {
                MyLog.i(TAG, "长链接已断开");
            }
        });
    }

    public void connect() {
        // The class lock guards the static live field, so two concurrent connect() calls cannot
        // both skip disconnecting the other. Calling connect() twice on the same instance does not
        // disconnect it.
        synchronized (NVWebSocketClient.class) {
            if (live != null && live != this) {
                live.disconnect();
            }
            live = this;
        }
        // This returns at once. The outcome arrives later through onConnected or onConnectError on
        // the library's thread.
        webSocket.connectAsynchronously();
    }

    public void disconnect() {
        webSocket.disconnect();
    }
}
