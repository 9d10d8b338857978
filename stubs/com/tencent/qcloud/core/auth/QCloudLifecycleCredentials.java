/*
 * Stand-in for Tencent COS's credential type (qcloud-foundation), which Maven Central does not serve:
 * the temporary key a request to the object store is signed with.
 */
package com.tencent.qcloud.core.auth;

public interface QCloudLifecycleCredentials {

    String getSecretId();

    String getSecretKey();

    String getToken();
}
