/*
 * Constants for show_frequency: show once a day, or only once ever.
 */
@file:JvmName("BannerResultBeanKt")

package com.zenritec.sdk.module.mall

const val ONLY_ONCE_DAY = 1 //一天只显示一次
const val ONLY_ONCE_FOREVER = 2
