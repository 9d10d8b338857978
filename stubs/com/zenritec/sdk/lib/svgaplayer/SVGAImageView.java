/* Stand-in for the SVGA player's view (the player is not served): an ImageView that shows the placeholder
 * drawable and plays its frames at the animation's rate, telling its SVGACallback each step and the end. */
package com.zenritec.sdk.lib.svgaplayer;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.zenritec.sdk.lib.svgaplayer.utils.SVGARange;

public class SVGAImageView extends ImageView {

    private SVGACallback callback;
    private boolean animating;
    private Runnable nextFrame;

    public SVGAImageView(Context context) {
        super(context);
    }

    public SVGAImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SVGACallback getCallback() {
        return callback;
    }

    public void setCallback(SVGACallback callback) {
        this.callback = callback;
    }

    public void setVideoItem(SVGAVideoEntity videoItem) {
        setImageDrawable(videoItem == null ? null : new SVGADrawable(videoItem));
    }

    public void startAnimation() {
        startAnimation(null, false);
    }

    public void startAnimation(SVGARange range, boolean reverse) {
        SVGADrawable drawable = svgaDrawable();
        if (drawable == null) return;
        int frames = drawable.getVideoItem().getFrames();
        int first = range == null ? 0 : Math.max(0, range.getLocation());
        int last = range == null ? frames - 1 : Math.min(frames - 1, range.getEnd());
        play(drawable, first, last, reverse);
    }

    public void stepToFrame(int frame, boolean andPlay) {
        SVGADrawable drawable = svgaDrawable();
        if (drawable == null) return;
        stopAnimation(false);
        int last = drawable.getVideoItem().getFrames() - 1;
        if (andPlay) {
            play(drawable, Math.min(frame, last), last, false);
        } else {
            drawable.setCurrentFrame(Math.min(frame, last));
        }
    }

    public void stopAnimation(boolean clear) {
        if (nextFrame != null) removeCallbacks(nextFrame);
        nextFrame = null;
        if (animating && callback != null) callback.onPause();
        animating = false;
        if (clear) clear();
    }

    public void clear() {
        setImageDrawable(null);
    }

    /**
     * Plays the range once and never calls onRepeat; the library's SVGAImageView repeats by its
     * loops setting, where 0, its default, repeats without end, and calls onRepeat at each new
     * pass.
     */
    private void play(SVGADrawable drawable, int first, int last, boolean reverse) {
        if (nextFrame != null) removeCallbacks(nextFrame);
        animating = true;
        long frameMillis = 1000L / drawable.getVideoItem().getFPS();
        int count = Math.max(1, last - first + 1);
        nextFrame = new Runnable() {
            int step = 0;

            @Override
            public void run() {
                int frame = reverse ? last - step : first + step;
                drawable.setCurrentFrame(frame);
                step++;
                if (callback != null) callback.onStep(frame, (double) step / count);
                if (step < count) {
                    postDelayed(this, frameMillis);
                } else {
                    nextFrame = null;
                    animating = false;
                    if (callback != null) callback.onFinished();
                }
            }
        };
        post(nextFrame);
    }

    private SVGADrawable svgaDrawable() {
        Drawable drawable = getDrawable();
        return drawable instanceof SVGADrawable ? (SVGADrawable) drawable : null;
    }
}
