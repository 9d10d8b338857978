/*
 * Holds a view's width and height as an immutable value pair.
 */
package com.zenritec.sdk.module.recommend.bean

data class RecommendViewInfo(val width: Int, val height: Int)
