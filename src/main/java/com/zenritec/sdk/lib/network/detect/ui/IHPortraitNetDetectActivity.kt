/*
 * Portrait launch target that inherits all of IHNetDetectActivity's behaviour unchanged.
 */
package com.zenritec.sdk.lib.network.detect.ui

class IHPortraitNetDetectActivity: IHNetDetectActivity()
