/*
 * Wraps an ijkplayer format object so callers see the player-neutral IMediaFormat; both getters
 * forward the key unchanged to the wrapped object.
 */
package com.zenritec.media.player.ijk;

import com.zenritec.media.player.core.misc.IMediaFormat;

class IJKMediaFormat implements IMediaFormat {

    private final tv.danmaku.ijk.media.player.misc.IMediaFormat mMediaFormat;

    public IJKMediaFormat(tv.danmaku.ijk.media.player.misc.IMediaFormat mediaFormat) {
        this.mMediaFormat = mediaFormat;
    }

    @Override
    public String getString(String name) {
        return mMediaFormat.getString(name);
    }

    @Override
    public int getInteger(String name) {
        return mMediaFormat.getInteger(name);
    }
}
