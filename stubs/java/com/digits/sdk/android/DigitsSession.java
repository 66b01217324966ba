// Stand-in for Digits phone sign-in (com.digits.sdk.android.DigitsSession): the signed-in phone
// account; the app reads only the number handed beside it.
package com.digits.sdk.android;

public class DigitsSession {
}
