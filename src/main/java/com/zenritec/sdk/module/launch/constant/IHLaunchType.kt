/*
 * The launch screen's kinds: a video, the animated title and icons, or the same without animation.
 */
package com.zenritec.sdk.module.launch.constant

enum class IHLaunchType {
    VIDEO, ANIM, STATIC
}
