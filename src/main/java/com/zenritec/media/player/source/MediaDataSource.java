/*
 * Random-access bytes of a media source: readAt returns the count read, or -1 past the end.
 */
package com.zenritec.media.player.source;

import java.io.IOException;

public interface MediaDataSource {

    int readAt(long position, byte[] buffer, int offset, int size) throws IOException;

    long getSize() throws IOException;

    void close() throws IOException;
}
