/*
 * Declares two no-argument callbacks that an implementer supplies to play new-item music and click
 * music.
 */
package com.zenritec.sdk.module.recommend.ui.callback

interface RecommendMusicCallback {
    fun playNewMusic()
    fun playClickMusic()
}
