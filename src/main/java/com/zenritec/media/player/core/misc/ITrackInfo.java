/*
 * A player-neutral view of one track of the playing media: its format, language, type and a one-line
 * description.
 */
package com.zenritec.media.player.core.misc;

public interface ITrackInfo {

    IMediaFormat getFormat();

    String getLanguage();

    int getTrackType();

    String getInfoInline();
}
