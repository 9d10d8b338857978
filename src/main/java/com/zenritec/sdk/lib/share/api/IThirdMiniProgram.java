/*
 * Declares the single call that opens a mini program, taking the target, its version type and a
 * path inside it.
 */
package com.zenritec.sdk.lib.share.api;

import com.zenritec.sdk.lib.share.api.model.IHMiniProgramType;

public interface IThirdMiniProgram {

  /**
   * The Type annotation is source-retained, so only lint limits miniProgramType to RELEASE, TEST
   * or PREVIEW; any int still compiles and reaches the implementation.
   */
  void openMiniProgram(String cb, String id, @IHMiniProgramType.Type int miniProgramType,
      String miniPath);

}
