/*
 * Form of the floating recommendation: SMALL button, WIDE button with a three-app list, CUSTOM positioned grid.
 */
package com.zenritec.sdk.module.recommend.ui.type

enum class RecommendViewType {
    SMALL, WIDE, CUSTOM
}
