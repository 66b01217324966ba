// Backend replacement: the app's WebSocket (port 9500); reads the client's binary JSON frames, answers with text frames.
package backend;

import org.java_websocket.WebSocket;
import org.java_websocket.drafts.Draft_6455;
import org.java_websocket.extensions.IExtension;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.protocols.IProtocol;
import org.java_websocket.protocols.Protocol;
import org.java_websocket.server.WebSocketServer;

import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Collections;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Serves the app's socket in this stub and leaves all the work to Store. It accepts any
 * sub-protocol, decodes binary frames as UTF-8 text, and closes a connection whose auth header
 * names no user, after sending it a 2103 envelope.
 */
class Sockets extends WebSocketServer {
    private final Store mStore;
    private final CountDownLatch mStarted = new CountDownLatch(1);
    private volatile Exception mFailed;

    Sockets(Store store, InetSocketAddress address) {
        // the app asks for the sub-protocol "9500"; any other (or none) is accepted too
        super(address, Collections.singletonList(new Draft_6455(Collections.<IExtension>emptyList(),
                Arrays.<IProtocol>asList(new Protocol("9500"), new Protocol("")))));
        mStore = store;
        setReuseAddr(true);
    }

    @Override
    public void onOpen(WebSocket conn, ClientHandshake handshake) {
        Store.Session session = new Store.Session(conn::send, conn::close);
        conn.setAttachment(session);
        if (mStore.connect(handshake.getFieldValue("auth"), handshake.getFieldValue("version"), session) == null) {
            session.send(mStore.envelope(2103, null));
            conn.close();
        }
    }

    @Override
    public void onMessage(WebSocket conn, String message) {
        mStore.onSocket(conn.getAttachment(), message);
    }

    @Override
    public void onMessage(WebSocket conn, ByteBuffer message) {
        onMessage(conn, StandardCharsets.UTF_8.decode(message).toString());
    }

    @Override
    public void onClose(WebSocket conn, int code, String reason, boolean remote) {
        if (conn.getAttachment() != null) {
            mStore.disconnect(conn.getAttachment());
        }
    }

    @Override
    public void onError(WebSocket conn, Exception ex) {
        System.err.println("backend socket: " + ex);
        if (conn == null) { // the port could not be taken
            mFailed = ex;
            mStarted.countDown();
        }
    }

    @Override
    public void onStart() {
        mStarted.countDown();
    }

    /** Waits until the server listens; false if it could not take its port. */
    boolean listening() throws InterruptedException {
        return mStarted.await(10, TimeUnit.SECONDS) && mFailed == null;
    }
}
