// Readable alias of com.koushikdutta.async.http.AsyncHttpClient (AndroidAsync 2.1.9).
package unnamed;

public final class AsyncHttpClient {
    private static final AsyncHttpClient sInstance = new AsyncHttpClient();

    public interface ConnectCallback {
        void onConnectCompleted(Exception ex, AsyncResponse response);
    }

    /** getDefaultInstance() */
    public static AsyncHttpClient getInstance() {
        return sInstance;
    }

    /** execute(request, HttpConnectCallback) for the websocket upgrade request */
    public CancellableFuture<AsyncResponse> executeWebSocket(AsyncHttpGet request, ConnectCallback callback) {
        return new CancellableFuture<>(com.koushikdutta.async.http.AsyncHttpClient.getDefaultInstance().execute(
                request, (ex, response) -> callback.onConnectCompleted(ex,
                        response == null ? null : new AsyncResponse(request, response))));
    }
}
