package com.zenritec.media.player.core.metadata;

/**
 * <p>Description:元数据  </p>
 */

public class IHMediaMetadata {
    /** 暂停的操作是否可用 */
    public static final String PAUSE_AVAILABLE = "PAUSE_AVAILABLE";
    /** 向后跳转的操作是否可用 */
    public static final String SEEK_BACKWARD_AVAILABLE = "SEEK_BACKWARD_AVAILABLE";
    /** 向前跳转的操作是否可用 */
    public static final String SEEK_FORWARD_AVAILABLE = "SEEK_FORWARD_AVAILABLE";
}
