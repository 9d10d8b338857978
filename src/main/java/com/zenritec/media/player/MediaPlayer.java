/*
 * Concrete player that picks an IMediaPlayer implementation from the services registered for
 * IMediaPlayerService and delegates to it through MediaPlayerWrapper. Loading the class loads the
 * service list once and starts HttpServer once. A player built with no name uses the first
 * registered service.
 */
package com.zenritec.media.player;

import android.text.TextUtils;

import com.zenritec.media.player.base.IHBaseMediaPlayer;
import com.zenritec.media.player.server.HttpServer;
import com.zenritec.media.player.service.IMediaPlayerService;
import com.zenritec.media.player.wrapper.MediaPlayerWrapper;
import com.zenritec.sdk.spi.ServiceHelper;

import java.util.List;

public class MediaPlayer extends MediaPlayerWrapper {

    private static final List<IMediaPlayerService> MEDIA_PLAYER_SERVICE_LIST
            = ServiceHelper.loadServices(IMediaPlayerService.class);

    static {
        HttpServer.startServer();
    }

    /**
     * A null or empty name selects the first service. Otherwise the first service whose getName
     * equals implName wins, and no match throws IllegalArgumentException. An empty registry always
     * throws.
     */
    private static IMediaPlayer createMediaPlayer(String implName) {
        if (MEDIA_PLAYER_SERVICE_LIST.size() <= 0) {
            throw new RuntimeException("There is no media player service.");
        }
        if (TextUtils.isEmpty(implName)) {
            return MEDIA_PLAYER_SERVICE_LIST.get(0).getService();
        } else {
            int count = MEDIA_PLAYER_SERVICE_LIST.size();
            for (int i = 0; i < count; i++) {
                IMediaPlayerService playerService = MEDIA_PLAYER_SERVICE_LIST.get(i);
                if (TextUtils.equals(playerService.getName(), implName)) {
                    return playerService.getService();
                }
            }
            throw new IllegalArgumentException("Can't find the MediaPlayer impl for " + implName);
        }
    }

    public MediaPlayer() {
        this(null);
    }

    public MediaPlayer(String implName) {
        super(createMediaPlayer(implName));
        // Handing this wrapper to the base player makes its callbacks pass the outer MediaPlayer
        // to listeners instead of the inner implementation.
        if (mMediaPlayer instanceof IHBaseMediaPlayer) {
            ((IHBaseMediaPlayer) mMediaPlayer).wrapperMediaPlayer(this);
        }
    }

}
