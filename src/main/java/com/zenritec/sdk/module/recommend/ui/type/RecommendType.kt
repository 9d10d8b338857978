/*
 * How the recommendation was shown: OLD the full-screen page, NEW a floating view.
 */
package com.zenritec.sdk.module.recommend.ui.type

enum class RecommendType {
    OLD, NEW
}
