/*
 * The host's hooks for a cross-app auth login asked of this app: log in first, or the user agreed.
 */
package com.zenritec.sdk.module.benefit.authlogin.callback;

public interface ZenriTecAuthLoginCallback {

    void needAuthLogin();

    void agreeAuthLogin();
}
