package android.os;

/**
 * Seen only by code outside Robolectric's sandbox that asks the system class loader for
 * Build.VERSION (RxJava 1's platform check): the real class's initializer needs Android's natives.
 */
public class Build {
    public static class VERSION {
        public static final int SDK_INT = 35;
    }
}
