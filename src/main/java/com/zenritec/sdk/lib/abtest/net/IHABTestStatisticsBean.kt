/*
 * Holds three nullable mutable strings; data-class equality compares all three.
 */
package com.zenritec.sdk.lib.abtest.net

data class IHABTestStatisticsBean(
    var a: String?,
    var r: String?,
    var p: String?
)
