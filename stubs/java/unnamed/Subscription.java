// Readable alias of rx.Subscription (RxJava 1.2.1); tc implements it.
package unnamed;

public interface Subscription extends rx.Subscription {
}
