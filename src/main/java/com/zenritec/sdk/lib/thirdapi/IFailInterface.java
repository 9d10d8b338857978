/*
 * Failure half of the SDK's callbacks: receives the FailMessage of a call that did not succeed.
 */
package com.zenritec.sdk.lib.thirdapi;

import com.zenritec.sdk.lib.model.FailMessage;

public interface IFailInterface {
    void onFailure(FailMessage failMessage);
}
