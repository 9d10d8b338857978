/* Stand-in for BGAQRCode's ZXing scanner view (not served): QRCodeView set to the kinds of code it reads. */
package cn.bingoogolapple.qrcode.zxing;

import android.content.Context;
import android.util.AttributeSet;

import cn.bingoogolapple.qrcode.core.BarcodeType;
import cn.bingoogolapple.qrcode.core.QRCodeView;

import java.util.Map;

public class ZXingView extends QRCodeView {

    private BarcodeType mBarcodeType = BarcodeType.ALL;

    public ZXingView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void changeToScanQRCodeStyle() {
        mBarcodeType = BarcodeType.ONLY_QR_CODE;
    }

    public void setType(BarcodeType barcodeType, Map<?, ?> hintMap) {
        mBarcodeType = barcodeType;
    }
}
