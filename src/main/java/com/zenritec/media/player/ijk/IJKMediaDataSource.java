/*
 * Lets ijkplayer read an asset (or raw resource) descriptor: ijk's data source over AssetMediaDataSource.
 */
package com.zenritec.media.player.ijk;

import android.content.res.AssetFileDescriptor;

import com.zenritec.media.player.source.AssetMediaDataSource;

import java.io.IOException;

import tv.danmaku.ijk.media.player.misc.IMediaDataSource;

/**
 * Package-private adapter: every ijk read, size query and close goes straight to one
 * AssetMediaDataSource. The counts, sizes and exceptions ijk sees are therefore exactly what that
 * source returns.
 */
class IJKMediaDataSource implements IMediaDataSource {

    private final AssetMediaDataSource mSource;

    /**
     * The descriptor is wrapped once here; close on this object closes that wrapped source.
     */
    public IJKMediaDataSource(AssetFileDescriptor afd) {
        mSource = new AssetMediaDataSource(afd);
    }

    @Override
    public int readAt(long position, byte[] buffer, int offset, int size) throws IOException {
        return mSource.readAt(position, buffer, offset, size);
    }

    @Override
    public long getSize() throws IOException {
        return mSource.getSize();
    }

    @Override
    public void close() throws IOException {
        mSource.close();
    }
}
