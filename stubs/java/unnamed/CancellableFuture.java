// Readable alias of com.koushikdutta.async.future.Future (AndroidAsync 2.1.9), seen as a Cancellable.
package unnamed;

import com.koushikdutta.async.future.Cancellable;

public class CancellableFuture<T> {
    final Cancellable mFuture;

    CancellableFuture(Cancellable future) {
        mFuture = future;
    }

    public boolean isCancelled() {
        return mFuture.isCancelled();
    }

    public boolean cancel() {
        return mFuture.cancel();
    }
}
