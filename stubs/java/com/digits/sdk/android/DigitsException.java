// Stand-in for Digits phone sign-in (com.digits.sdk.android.DigitsException): a sign-in that failed.
package com.digits.sdk.android;

public class DigitsException extends RuntimeException {
    private final int mErrorCode;

    public DigitsException(String message, int errorCode) {
        super(message);
        mErrorCode = errorCode;
    }

    public int getErrorCode() {
        return mErrorCode;
    }
}
