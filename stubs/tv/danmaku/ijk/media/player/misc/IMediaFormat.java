/*
 * Stand-in for ijkplayer's misc.IMediaFormat (ijkplayer-java is not served): a track format read by key.
 */
package tv.danmaku.ijk.media.player.misc;

public interface IMediaFormat {

    String getString(String name);

    int getInteger(String name);
}
