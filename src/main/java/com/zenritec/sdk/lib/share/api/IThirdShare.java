package com.zenritec.sdk.lib.share.api;

import androidx.fragment.app.FragmentActivity;

import com.zenritec.sdk.lib.share.api.model.BaseShare;
import com.zenritec.sdk.lib.thirdapi.ZenriTecCallback;
import com.zenritec.sdk.lib.thirdapi.IThird;

/**
 * 分享通用类
 */
public interface IThirdShare extends IThird {

  /**
   * 分享
   */
  void share(FragmentActivity activity, BaseShare baseShare, ZenriTecCallback callback);

}
