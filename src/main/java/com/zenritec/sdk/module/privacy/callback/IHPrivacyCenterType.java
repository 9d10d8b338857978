/*
 * What the user picked in the privacy centre for the app to show or manage (the page gets ordinal + 1).
 */
package com.zenritec.sdk.module.privacy.callback;

public enum IHPrivacyCenterType {
    ShowUserInfo, ShowLearnHistory, ManageUserInfo
}
