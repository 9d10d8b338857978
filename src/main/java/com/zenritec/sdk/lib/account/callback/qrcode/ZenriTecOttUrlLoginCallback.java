/*
 * Receives the OTT login's base URLs (login URL and ticket URL) from the server, or the failure.
 */
package com.zenritec.sdk.lib.account.callback.qrcode;

import com.zenritec.sdk.lib.account.model.ott.OttUrlbean;
import com.zenritec.sdk.lib.model.FailMessage;

public interface ZenriTecOttUrlLoginCallback {
    void onSuccess(OttUrlbean ottUrlbean);

    void onFailure(FailMessage failMessage);
}
