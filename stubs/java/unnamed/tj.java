// Bridge: ProGuard name of rx.functions.Action0 (RxJava 1.2.1).
package unnamed;

import rx.functions.Action0;

public interface tj extends Action0 {
}
