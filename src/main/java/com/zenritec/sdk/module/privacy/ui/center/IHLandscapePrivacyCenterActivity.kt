/*
 * Landscape privacy centre (orientation fixed in the manifest), IHSDKPrivacyCenterActivity unchanged.
 */
package com.zenritec.sdk.module.privacy.ui.center

class IHLandscapePrivacyCenterActivity : IHSDKPrivacyCenterActivity()
