/*
 * Receives the OTT login URL with its QR image (OttLoginUrlbean), or the failure.
 */
package com.zenritec.sdk.lib.account.callback.qrcode;

import com.zenritec.sdk.lib.account.model.ott.OttLoginUrlbean;
import com.zenritec.sdk.lib.model.FailMessage;

public interface ZenriTecGetOttLoginUrlCallback {
    void onSuccess(OttLoginUrlbean ottLoginUrlbean);

    void onFailure(FailMessage failMessage);
}
