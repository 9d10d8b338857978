/*
 * Told the file id of an uploaded file, or the failure.
 */
package com.zenritec.library.accountsdk.ainterface.upload;

import com.zenritec.sdk.lib.thirdapi.IFailInterface;

public interface IHUploadCallback extends IFailInterface {
    void onSuccess(String fileId);
}
