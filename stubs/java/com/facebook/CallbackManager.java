// Stand-in for the Facebook SDK (com.facebook.CallbackManager): no Facebook page returns a result
// here, LoginManager answers its callback itself, so nothing is handled.
package com.facebook;

import android.content.Intent;

public interface CallbackManager {

    boolean onActivityResult(int requestCode, int resultCode, Intent data);

    class Factory {
        public static CallbackManager create() {
            return (requestCode, resultCode, data) -> false;
        }
    }
}
