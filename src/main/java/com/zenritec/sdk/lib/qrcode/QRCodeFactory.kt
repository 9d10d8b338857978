/*
 * Renders text as a QR code into a size-by-size ARGB bitmap in three styles: plain black and
 * white, dark cells alternating between black and a background image's pixels, or plain with a
 * logo pasted in the center. Each method encodes with ZXing's QRCodeWriter, maps every matrix cell
 * to one int in a row-major pixel array, and copies that array into a new bitmap. The background
 * and logo styles use the highest error-correction level and overwrite the shared IMAGE_HALF_WIDTH
 * field on every call. Encoding errors are printed and null is returned.
 */
package com.zenritec.sdk.lib.qrcode

import android.graphics.Bitmap
import android.graphics.Matrix

import com.google.zxing.BarcodeFormat
import com.google.zxing.EncodeHintType
import com.google.zxing.WriterException
import com.google.zxing.qrcode.QRCodeWriter
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel

import java.util.Hashtable

object QRCodeFactory {
    /**
     * 二维码边距
     */
    private const val QR_MARGIN = "1"

    /**
     * Logo默认宽度的一半
     */
    private var IMAGE_HALF_WIDTH = 50

    /**
     * 生成二维码
     * @param text：内容
     * @param size: 宽度
     * @return 尺寸默认是500 * 500像素的二维码
     */
    @JvmOverloads
    fun createQRCode(text: String, size: Int = 500): Bitmap? {
        var bitmap: Bitmap? = null
        try {
            // 用于设置QR二维码参数
            val qrParam = Hashtable<EncodeHintType, Any?>()
            // 设置编码方式
            qrParam[EncodeHintType.CHARACTER_SET] = "utf-8"
            // The margin is counted in modules, so this gives a one-module quiet zone instead of
            // ZXing's wider default; the hint is passed as a String, which ZXing parses.
            qrParam[EncodeHintType.MARGIN] = QR_MARGIN

            // 生成QR二维码数据---此处指定生成二维码的格式为：BarcodeFormat.QR_CODE,如果要生成条形码，只需要换成：BarcodeFormat.CODE_128即可。
            val matrix = QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, size, size, qrParam)

            // 生成QR二维码图片---二维码数据
            val pixels = IntArray(size * size)
            // Index y * size + x fills the array row by row, matching the stride of size that
            // setPixels is given.
            for (y in 0 until size) {
                for (x in 0 until size) {
                    if (matrix[x, y]) {
                        // -0x1000000 is 0xFF000000, opaque black in ARGB; -0x1 below is
                        // 0xFFFFFFFF, opaque white.
                        pixels[y * size + x] = -0x1000000
                    } else {
                        pixels[y * size + x] = -0x1
                    }
                }
            }
            bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888)
            bitmap.setPixels(pixels, 0, size, 0, 0, size, size)
        } catch (e: WriterException) {
            // Only WriterException is caught; bitmap stays null and the caller gets null.
            e.printStackTrace()
        }
        return bitmap
    }

    /**
     * @return 生成一个图片背景的二维码
     */
    @JvmStatic
    fun createQRCodeWithBg(text: String, size: Int, bgBitmap: Bitmap): Bitmap? {
        var bitmap: Bitmap? = null
        try {
            IMAGE_HALF_WIDTH = size / 10
            // 用于设置QR二维码参数
            val qrParam = Hashtable<EncodeHintType, Any?>()
            // 设置编码方式
            qrParam[EncodeHintType.CHARACTER_SET] = "utf-8"
            qrParam[EncodeHintType.MARGIN] = QR_MARGIN
            // Level H lets a reader recover the most damaged codewords, which matters here because
            // half the dark cells are replaced by image colors.
            qrParam[EncodeHintType.ERROR_CORRECTION] = ErrorCorrectionLevel.H

            // 生成QR二维码数据---此处指定生成二维码的格式为：BarcodeFormat.QR_CODE,如果要生成条形码，只需要换成：BarcodeFormat.CODE_128即可。
            val matrix = QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, size, size, qrParam)
            //适配matrix的尺寸以防 bg和QRCode不一致
            val bgScale = Bitmap.createScaledBitmap(bgBitmap, size, size, false)
            // 生成QR二维码图片---二维码数据
            val pixels = IntArray(size * size)
            // need alternates across every dark cell in scan order and is never reset at row ends
            // or on light cells, so dark cells in order come out black, background, black,
            // background.
            var need = true
            for (y in 0 until size) {
                for (x in 0 until size) {
                    if (matrix[x, y]) {
                        if (need) {
                            pixels[y * size + x] = -0x1000000
                            need = false
                        } else {
                            // bgScale was scaled to size by size, so getPixel(x, y) stays within
                            // its bounds.
                            pixels[y * size + x] = bgScale.getPixel(x, y)
                            need = true
                        }
                    } else {
                        // 白色是镂空
                        pixels[y * size + x] = -0x1
                    }
                }
            }
            bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888)
            bitmap.setPixels(pixels, 0, size, 0, 0, size, size)
        } catch (e: WriterException) {
            e.printStackTrace()
        }
        return bitmap
    }

    /**
     * 二维码添加logo
     * @param logoSize 不大于0时默认是(size / 10) * 2
     */
    @JvmStatic
    @JvmOverloads
    fun createQRCodeWithLogo(
        text: String,
        size: Int,
        logoBitmap: Bitmap,
        logoSize: Int = 0
    ): Bitmap? {
        var bitmap: Bitmap? = null
        try {
            // Example: size 500 gives IMAGE_HALF_WIDTH 50, so a logoSize of 0 or less becomes 100.
            IMAGE_HALF_WIDTH = size / 10
            var logoSize = logoSize
            logoSize = if (logoSize > 0) logoSize else IMAGE_HALF_WIDTH * 2
            // 用于设置QR二维码参数
            val qrParam = Hashtable<EncodeHintType, Any?>()
            // 设置编码方式
            qrParam[EncodeHintType.CHARACTER_SET] = "utf-8"
            qrParam[EncodeHintType.MARGIN] = QR_MARGIN
            qrParam[EncodeHintType.ERROR_CORRECTION] = ErrorCorrectionLevel.H

            // 生成QR二维码数据---此处指定生成二维码的格式为：BarcodeFormat.QR_CODE,如果要生成条形码，只需要换成：BarcodeFormat.CODE_128即可。
            val matrix = QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, size, size, qrParam)
            //logo尺寸也要 和matrix尺寸一致
            val logoScale = Bitmap.createScaledBitmap(logoBitmap, size, size, false)
            val width = matrix.width
            val height = matrix.height
            //二维码中心点
            val halfW = width / 2
            val halfH = height / 2

            //生成指定尺寸的logo
            val m = Matrix()
            // The logo was first stretched to size by size, so these ratios shrink it to logoSize
            // by logoSize; with size 500 and logoSize 100, both ratios are 0.2.
            val sx = logoSize.toFloat() / logoScale.width
            val sy = logoSize.toFloat() / logoScale.height
            m.setScale(sx, sy) //设置缩放信息
            //将logo图片按martix设置的信息缩放
            val logo = Bitmap.createBitmap(
                logoScale,
                0,
                0,
                logoScale.width,
                logoScale.height,
                m,
                false
            )

            // 生成QR二维码图片---二维码数据
            val pixels = IntArray(size * size)
            for (y in 0 until size) {
                for (x in 0 until size) {
                    // The strict bounds exclude both edges of the logo square: for logoSize 100
                    // and a center of 250, x and y run from 201 to 299 and read logo pixels 1 to
                    // 99.
                    if (x > halfW - logoSize / 2 && x < halfW + logoSize / 2 && y > halfH - logoSize / 2 && y < halfH + logoSize / 2) {
                        //画logo
                        pixels[y * width + x] = logo.getPixel(
                            x - halfW + logoSize / 2,
                            y - halfH + logoSize / 2
                        )
                    } else {
                        //画黑白点
                        if (matrix[x, y]) {
                            pixels[y * size + x] = -0x1000000
                        } else {
                            pixels[y * size + x] = -0x1
                        }
                    }
                }
            }
            bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888)
            bitmap.setPixels(pixels, 0, size, 0, 0, size, size)
        } catch (e: WriterException) {
            e.printStackTrace()
        }
        return bitmap
    }
}
