// Readable alias of com.koushikdutta.async.future.SimpleFuture (AndroidAsync 2.1.9).
package unnamed;

import com.koushikdutta.async.future.SimpleFuture;

public class SocketFuture<T> extends SimpleFuture<T> {

    /** setComplete(Exception) */
    public boolean shouldRetry(Exception e) {
        return setComplete(e);
    }

    /** setComplete(T) */
    public boolean complete(T value) {
        return setComplete(value);
    }

    /** setParent(Cancellable) */
    public void setCancellable(CancellableFuture<?> future) {
        setParent(future.mFuture);
    }
}
