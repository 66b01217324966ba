// Bridge: ProGuard name of rx.functions.Action1 (RxJava 1.2.1).
package unnamed;

import rx.functions.Action1;

public interface tk<T> extends Action1<T> {
}
