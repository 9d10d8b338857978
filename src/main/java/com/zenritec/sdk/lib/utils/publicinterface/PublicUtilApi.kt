package com.zenritec.sdk.lib.utils.publicinterface

import android.app.Application

/**
 * Description:
 *    实现类为RealPublicUtilApi
 *
 **/
interface PublicUtilApi {
  /**
   * 初始化
   *
   * @param application
   */
  fun init(application: Application)

  /**
   * 是否平板
   */
  fun isPad(): Boolean

  /**
   * 是否开启护眼模式
   */
  fun isEyeComfortEnabled(): Boolean

  /**
   * 设置护眼模式
   *
   * @param enable enable
   */
  fun setEyeComfortEnabled(enable: Boolean): Boolean

  /**
   * 设置屏幕常亮
   *
   * @param enable
   */
  fun setKeepScreenOn(enable: Boolean)
}
