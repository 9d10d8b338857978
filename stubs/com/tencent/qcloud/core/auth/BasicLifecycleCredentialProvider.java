/*
 * Stand-in for Tencent COS's credential provider (qcloud-foundation), which Maven Central does not
 * serve: the caller supplies fetchNewCredentials; the service asks for credentials before each request.
 */
package com.tencent.qcloud.core.auth;

public abstract class BasicLifecycleCredentialProvider {

    protected abstract QCloudLifecycleCredentials fetchNewCredentials();

    public QCloudLifecycleCredentials getCredentials() {
        return fetchNewCredentials();
    }
}
