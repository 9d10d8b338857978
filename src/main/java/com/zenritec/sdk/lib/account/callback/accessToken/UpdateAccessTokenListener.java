/*
 * Told when the app access token can't be renewed (an expired utoken or refresh token): the app has to
 * log the user in again when needLogin is true.
 */
package com.zenritec.sdk.lib.account.callback.accessToken;

public interface UpdateAccessTokenListener {
    void onNeedUpdate(boolean needLogin);
}
