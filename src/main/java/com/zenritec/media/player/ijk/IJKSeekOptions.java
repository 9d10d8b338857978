/*
 * What IJKMediaPlayer keeps across a seek: the caller's volume (1 at first) and whether the player was
 * started only to render the seek frame (auto pause). reset ends the seek and keeps the volume.
 */
package com.zenritec.media.player.ijk;

class IJKSeekOptions {

    private float mVolume = 1f;
    private boolean mAutoPause = false;

    public void setVolume(float volume) {
        mVolume = volume;
    }

    public float getVolume() {
        return mVolume;
    }

    public void setAutoPause(boolean autoPause) {
        mAutoPause = autoPause;
    }

    public boolean isAutoPause() {
        return mAutoPause;
    }

    public void reset() {
        mAutoPause = false;
    }
}
