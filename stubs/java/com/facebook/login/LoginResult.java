// Stand-in for the Facebook SDK (com.facebook.login.LoginResult): a finished sign-in; the account
// is Profile.getCurrentProfile().
package com.facebook.login;

public class LoginResult {
}
