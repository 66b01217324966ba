// Bridge: ProGuard name of rx.subjects.Subject (RxJava 1.2.1): holds the real subject wf/we made for wg.
package unnamed;

import rx.subjects.Subject;

public class wh<T, R> {
    final Subject<T, R> mSubject;

    wh(Subject<T, R> subject) {
        mSubject = subject;
    }
}
