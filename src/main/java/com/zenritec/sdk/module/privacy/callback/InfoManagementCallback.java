/*
 * The app's handler for what the user picked in the privacy centre's info pages.
 */
package com.zenritec.sdk.module.privacy.callback;

public interface InfoManagementCallback {
    void IHPrivacyCenterBlock(IHPrivacyCenterType type);
}
