/*
 * Declares a player-neutral view of a track's format, read by string keys such as mime, width and
 * height.
 */
package com.zenritec.media.player.core.misc;

/**
 * <p>Description: 自定义MediaFormat </p>
 */

public interface IMediaFormat {

    String KEY_MIME = "mime";
    String KEY_HEIGHT = "height";
    String KEY_WIDTH = "width";

    String getString(String name);

    int getInteger(String name);
}
