// Stand-in for Digits phone sign-in (com.digits.sdk.android.AuthConfig): where the answer goes.
package com.digits.sdk.android;

public class AuthConfig {
    final AuthCallback mAuthCallback;

    private AuthConfig(AuthCallback authCallback) {
        mAuthCallback = authCallback;
    }

    public static class Builder {
        private AuthCallback mAuthCallback;

        public Builder withAuthCallBack(AuthCallback authCallback) {
            mAuthCallback = authCallback;
            return this;
        }

        public AuthConfig build() {
            return new AuthConfig(mAuthCallback);
        }
    }
}
