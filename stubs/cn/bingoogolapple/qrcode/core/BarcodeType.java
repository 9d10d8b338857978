/* Stand-in for BGAQRCode's barcode kinds (not served): the kinds a scanner view is told to read. */
package cn.bingoogolapple.qrcode.core;

public enum BarcodeType {
    ALL, ONLY_QR_CODE
}
