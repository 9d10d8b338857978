/*
 * Describes ijkplayer as a media player backend named "ijk" with priority 0; every getService call
 * builds a new, separately configured IJKMediaPlayer.
 */
package com.zenritec.media.player.ijk;

import com.zenritec.media.player.IMediaPlayer;
import com.zenritec.media.player.service.IMediaPlayerService;

/**
 * <p>Description: IJK播放器服务类 </p>
 */

public class IJKMediaPlayerService implements IMediaPlayerService {
    @Override
    public IMediaPlayer getService() {
        return new IJKMediaPlayer();
    }

    @Override
    public String getName() {
        return "ijk";
    }

    @Override
    public int getPriority() {
        return 0;
    }
}
