/*
 * Third-party bind modes, each paired with a fixed Int value.
 */
package com.zenritec.sdk.lib.account.third

enum class ThirdBindType(val value : Int) {
    NEED_BIND(0),
    NOT_BIND(1),
    FORCE_BIND(2)
}
