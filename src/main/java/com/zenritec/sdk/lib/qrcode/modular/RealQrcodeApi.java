/*
 * Generates QR code bitmaps off the main thread, with a disk cache keyed by every input. Each
 * request builds a cache name from the content, width, icon hash and icon width. If a saved image
 * with that name decodes, it is returned; otherwise a new code is rendered, saved, and its saved
 * path reported. The result travels as a one-entry map from path to bitmap, produced on the io
 * scheduler and delivered to the callback on the Android main thread.
 */
package com.zenritec.sdk.lib.qrcode.modular;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.zenritec.sdk.lib.qrcode.callback.ZenriTecQrCreateCallback;
import com.zenritec.sdk.lib.qrcode.callback.PublicQrInterface;
import com.zenritec.sdk.lib.qrcode.utils.QRCodeUtils;
import com.zenritec.sdk.lib.utils.FileEncrypt;
import com.zenritec.sdk.lib.utils.IHViewUtils;
import com.zenritec.sdk.lib.utils.PicCacheUtil;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.Map;

public class RealQrcodeApi implements PublicQrInterface {
    /**
     * Side length used when the requested width is zero or negative.
     */
    public static int DEFAULT_QR_SIZE = 600;
    public static int DEFAULT_ICON_SIZE = 50;

    @Override
    public void createQrCode(String qrcodeContent, int width, Bitmap bitmap, int iconWidth, ZenriTecQrCreateCallback callback) {
        // A request judged a fast repeat for the same content is dropped without any callback.
        if (IHViewUtils.isFastDoubleClick(qrcodeContent)) {
            return;
        }
        Observable.create(new ObservableOnSubscribe<Map<String, Bitmap>>() {
            @Override
            public void subscribe(ObservableEmitter<Map<String, Bitmap>> emitter) throws Exception {
                Map<String, Bitmap> hashMap = new HashMap<>();
                String bitmapMD5 = FileEncrypt.getBitmapMD5(bitmap);
                // The raw width goes into the key before defaulting, so content "abc" at width 0
                // and at width 600 produce two different cache names even though both render 600
                // pixels wide.
                String fileName = QRCodeUtils.createMd5Name(qrcodeContent + width + bitmapMD5 + iconWidth);
                String savePath = PicCacheUtil.isExist(fileName);
                if (!TextUtils.isEmpty(savePath)) {
                    // A cached path whose file fails to decode falls through to regeneration
                    // rather than returning null.
                    Bitmap tempBitmap = BitmapFactory.decodeFile(savePath);
                    if (tempBitmap != null) {
                        hashMap.put(savePath, tempBitmap);
                        emitter.onNext(hashMap);
                        emitter.onComplete();
                        return;
                    }
                }

                Bitmap qrcode;
                int qrWidth = width;
                if (qrWidth <= 0) {
                    qrWidth = DEFAULT_QR_SIZE;
                }
                if (bitmap != null) {
                    qrcode = QRCodeUtils.createQRCodeWithLogo5(qrcodeContent, qrWidth, bitmap, iconWidth);
                } else {
                    qrcode = QRCodeUtils.createQRCode(qrcodeContent, qrWidth);
                }
                // When rendering returns null, nothing is saved and the map carries an empty path
                // with a null bitmap.
                if (qrcode != null) {
                    savePath = PicCacheUtil.saveImageFile(fileName, qrcode);
                } else {
                    savePath = "";
                }
                hashMap.put(savePath, qrcode);
                emitter.onNext(hashMap);
                emitter.onComplete();
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Map<String, Bitmap>>() {
                    private Disposable disposable;

                    @Override
                    public void onSubscribe(Disposable d) {
                        this.disposable = d;
                    }

                    @Override
                    public void onNext(Map<String, Bitmap> map) {
                        if (callback != null) {
                            if (map != null && !map.isEmpty()) {
                                // The subscribe step always puts exactly one entry in the map, so
                                // the first entry is the path and bitmap pair.
                                callback.onResult(map.entrySet().iterator().next().getKey(), map.entrySet().iterator().next().getValue());
                            } else {
                                callback.onResult("", null);
                            }
                        }
                        // The subscription is disposed as soon as the single result has been
                        // delivered.
                        if (disposable != null && !disposable.isDisposed()) {
                            disposable.dispose();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // An exception thrown while reading, rendering or saving ends here, and
                        // the callback receives an empty path with a null bitmap.
                        if (callback != null) {
                            callback.onResult("", null);
                        }
                        if (disposable != null && !disposable.isDisposed()) {
                            disposable.dispose();
                        }
                    }

                    @Override
                    public void onComplete() {
                        if (disposable != null && !disposable.isDisposed()) {
                            disposable.dispose();
                        }
                    }
                });
    }

    @Override
    public void createQrCode(String qrcodeContent, int width, ZenriTecQrCreateCallback callback) {
        createQrCode(qrcodeContent, width, null, 0, callback);
    }

}
