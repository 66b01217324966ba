// Bridge: ProGuard name of rx.functions.Func1 (RxJava 1.2.1).
package unnamed;

import rx.functions.Func1;

public interface to<T, R> extends Func1<T, R> {
}
