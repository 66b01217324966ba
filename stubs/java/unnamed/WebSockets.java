// Readable alias of com.koushikdutta.async.http.WebSocketImpl's handshake (AndroidAsync 2.1.9).
package unnamed;

import android.net.Uri;

import com.koushikdutta.async.http.WebSocketImpl;

public final class WebSockets {

    /** WebSocketImpl.finishHandshake(request headers, response); null when the server did not upgrade */
    public static WebSocket getWebSocket(Uri uri, AsyncResponse response) {
        com.koushikdutta.async.http.WebSocket socket =
                WebSocketImpl.finishHandshake(response.mRequest.getHeaders(), response.mResponse);
        return socket == null ? null : new WebSocket(socket);
    }
}
