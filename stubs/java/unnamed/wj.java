// Bridge: ProGuard name of rx.subscriptions.CompositeSubscription (RxJava 1.2.1), wrapping the real one.
package unnamed;

import rx.subscriptions.CompositeSubscription;

public class wj implements rx.Subscription {
    private final CompositeSubscription mSubscriptions = new CompositeSubscription();

    public void add(rx.Subscription subscription) {
        mSubscriptions.add(subscription);
    }

    @Override
    public void unsubscribe() {
        mSubscriptions.unsubscribe();
    }

    @Override
    public boolean isUnsubscribed() {
        return mSubscriptions.isUnsubscribed();
    }
}
