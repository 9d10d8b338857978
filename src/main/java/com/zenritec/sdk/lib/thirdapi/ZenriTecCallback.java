/*
 * General SDK callback: onSuccess gets the ResultMessage of the call, failures arrive through
 * IFailInterface.onFailure.
 */
package com.zenritec.sdk.lib.thirdapi;

import com.zenritec.sdk.lib.thirdapi.model.ResultMessage;

public interface ZenriTecCallback extends IFailInterface {
    void onSuccess(ResultMessage result);
}
