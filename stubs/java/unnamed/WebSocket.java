// Readable alias of com.koushikdutta.async.http.WebSocket (AndroidAsync 2.1.9), wrapping the real one.
package unnamed;

import com.koushikdutta.async.AsyncServer;
import com.koushikdutta.async.callback.CompletedCallback;
import com.koushikdutta.async.http.WebSocket.PongCallback;
import com.koushikdutta.async.http.WebSocket.StringCallback;

public class WebSocket {
    private final com.koushikdutta.async.http.WebSocket mSocket;

    WebSocket(com.koushikdutta.async.http.WebSocket socket) {
        mSocket = socket;
    }

    public void setStringCallback(StringCallback callback) {
        mSocket.setStringCallback(callback);
    }

    public void setClosedCallback(CompletedCallback callback) {
        mSocket.setClosedCallback(callback);
    }

    public void setPongCallback(PongCallback callback) {
        mSocket.setPongCallback(callback);
    }

    public void ping(String message) {
        mSocket.ping(message);
    }

    public boolean isOpen() {
        return mSocket.isOpen();
    }

    public void send(byte[] bytes) {
        mSocket.send(bytes);
    }

    public void close() {
        mSocket.close();
    }

    public AsyncServer getServer() {
        return mSocket.getServer();
    }
}
