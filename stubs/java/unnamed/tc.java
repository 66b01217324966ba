// Bridge: ProGuard name of rx.Subscription (RxJava 1.2.1), wrapping the real one a subscribe returns.
package unnamed;

public class tc implements Subscription {
    private final rx.Subscription mSubscription;

    tc(rx.Subscription subscription) {
        mSubscription = subscription;
    }

    @Override
    public void unsubscribe() {
        mSubscription.unsubscribe();
    }

    @Override
    public boolean isUnsubscribed() {
        return mSubscription.isUnsubscribed();
    }
}
