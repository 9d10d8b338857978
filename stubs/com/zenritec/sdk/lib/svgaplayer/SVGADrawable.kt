/* Stand-in for the SVGA player's drawable (the player is not served): in place of the animation's art, a
 * plain placeholder, one solid rounded shape whose shade tells the frame shown. */
package com.zenritec.sdk.lib.svgaplayer

import android.graphics.Canvas
import android.graphics.Color
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.PixelFormat
import android.graphics.RectF
import android.graphics.drawable.Drawable

class SVGADrawable(val videoItem: SVGAVideoEntity) : Drawable() {

    var currentFrame = 0
        set(value) {
            field = value
            invalidateSelf()
        }

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)

    override fun draw(canvas: Canvas) {
        paint.color = Color.HSVToColor(floatArrayOf(200f, 0.4f + 0.5f * currentFrame / videoItem.frames, 0.9f))
        canvas.drawRoundRect(RectF(bounds), 16f, 16f, paint)
    }

    override fun getIntrinsicWidth(): Int = videoItem.videoSize.width.toInt()
    override fun getIntrinsicHeight(): Int = videoItem.videoSize.height.toInt()
    override fun setAlpha(alpha: Int) { paint.alpha = alpha }
    override fun setColorFilter(colorFilter: ColorFilter?) { paint.colorFilter = colorFilter }
    @Deprecated("Deprecated in Java")
    override fun getOpacity(): Int = PixelFormat.TRANSLUCENT
}
