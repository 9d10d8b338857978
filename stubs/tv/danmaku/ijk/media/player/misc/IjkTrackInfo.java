/*
 * Stand-in for ijkplayer's misc.IjkTrackInfo (ijkplayer-java is not served). The stand-in player
 * demuxes nothing, so it lists no tracks and never makes one; the getters are the ones the app reads.
 */
package tv.danmaku.ijk.media.player.misc;

public class IjkTrackInfo {

    public IMediaFormat getFormat() {
        return null;
    }

    public String getLanguage() {
        return null;
    }

    public int getTrackType() {
        return 0;
    }

    public String getInfoInline() {
        return null;
    }
}
