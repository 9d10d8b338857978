/*
 * A media player backend registered in META-INF/services: getService builds a new player of its kind.
 */
package com.zenritec.media.player.service;

import com.zenritec.media.player.IMediaPlayer;
import com.zenritec.sdk.spi.IService;

public interface IMediaPlayerService extends IService<IMediaPlayer> {
}
