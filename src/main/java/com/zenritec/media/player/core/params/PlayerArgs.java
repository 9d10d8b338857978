package com.zenritec.media.player.core.params;

/**
 * <p>Description:外部传入的参数配置   </p>
 */

public class PlayerArgs {
}
