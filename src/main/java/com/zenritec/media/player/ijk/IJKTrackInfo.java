/*
 * Adapts an ijkplayer track description to ITrackInfo, forwarding language, type and inline info
 * to the wrapped object.
 */
package com.zenritec.media.player.ijk;

import com.zenritec.media.player.core.misc.IMediaFormat;
import com.zenritec.media.player.core.misc.ITrackInfo;

import tv.danmaku.ijk.media.player.misc.IjkTrackInfo;

class IJKTrackInfo implements ITrackInfo {
    private final IjkTrackInfo mTrackInfo;
    private final IMediaFormat mMediaFormat;

    public IJKTrackInfo(IjkTrackInfo trackInfo) {
        this.mTrackInfo = trackInfo;
        // The format wrapper is built once here and the same instance is returned by every
        // getFormat call.
        this.mMediaFormat = new IJKMediaFormat(trackInfo.getFormat());
    }

    @Override
    public IMediaFormat getFormat() {
        return mMediaFormat;
    }

    @Override
    public String getLanguage() {
        return mTrackInfo.getLanguage();
    }

    @Override
    public int getTrackType() {
        return mTrackInfo.getTrackType();
    }

    @Override
    public String getInfoInline() {
        return mTrackInfo.getInfoInline();
    }
}
