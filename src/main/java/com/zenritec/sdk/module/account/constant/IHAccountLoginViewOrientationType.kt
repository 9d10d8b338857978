/*
 * The login screens' layout style: full landscape, full portrait, a half-screen sheet in portrait, or a dialog.
 */
package com.zenritec.sdk.module.account.constant

enum class IHAccountLoginViewOrientationType { Landscape, Portrait, PortraitHalf, Dialog }
