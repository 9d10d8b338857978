/*
 * Full-screen camera screen that reads a QR code and passes its text to the callback held by
 * ScanQrcodeBridgeCall. The ZXingView is set up in onCreate to accept QR codes only, with this
 * activity as its delegate. The camera and scanning start in onStart, stop in onStop, and the view
 * is released in onDestroy. Every exit through closeActivity clears the bridge callback before
 * finishing.
 */
package com.zenritec.sdk.lib.qrcode.ui;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Vibrator;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;

import cn.bingoogolapple.qrcode.core.BarcodeType;
import cn.bingoogolapple.qrcode.core.QRCodeView;
import cn.bingoogolapple.qrcode.zxing.ZXingView;

import com.zenritec.sdk.lib.qrcode.R;
import com.zenritec.sdk.lib.qrcode.ScanQrcodeBridgeCall;
import com.zenritec.sdk.lib.widget.IHSDKActivity;

import java.util.List;

public class ScanningActivity extends IHSDKActivity implements QRCodeView.Delegate, View.OnClickListener {
    private static final int REQUEST_PERMISSION_CAMERA = 1000;
    private static final int REQUEST_PERMISSION_PHOTO = 1001;
    private static final int reqPHOTOCode = 999;
    private boolean flashLightOpen = false;
    private List<String> mSelectPhotoPath;
    private ZXingView mZXingView;
    private ImageButton mBackBtn;
    private ImageButton mFlashBtn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout supplies its own back and flash buttons, so the inherited toolbar is hidden.
        getToolbar().setVisibility(View.GONE);
        mZXingView = findViewById(R.id.activity_qr_sacn_zxingview);
        mBackBtn = findViewById(R.id.activity_qr_sacn_back_btn);
        mFlashBtn = findViewById(R.id.activity_qr_sacn_flash_btn);

        mBackBtn.setOnClickListener(this);
        mFlashBtn.setOnClickListener(this);

        mZXingView.changeToScanQRCodeStyle();
        mZXingView.setType(BarcodeType.ONLY_QR_CODE, null);
        mZXingView.setDelegate(this);
    }

    @Override
    protected int getContentViewLayoutId() {
        return R.layout.activity_qr_scan;
    }

    /**
     * 获取相机扫描动态权限
     */
    private void requestCodeQRCodePermissions() {
        // Below Android 6.0 camera access is granted at install time, so only newer versions ask
        // at runtime. The answer arrives in onRequestPermissionsResult.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(new String[]{Manifest.permission.CAMERA}, REQUEST_PERMISSION_CAMERA);
            }
        }
    }

    @Override
    public void onScanQRCodeSuccess(String result) {
        // An empty decode restarts spotting and keeps the screen open instead of closing it.
        if (TextUtils.isEmpty(result)) {
            mZXingView.startSpot();
            return;
        }
        // Vibration happens only when a callback received the result; the screen closes either
        // way.
        if (ScanQrcodeBridgeCall.getInstance().getScanQrcodeBridge() != null) {
            ScanQrcodeBridgeCall.getInstance().getScanQrcodeBridge().onResult(result);
            vibrate();
        }
        closeActivity();
    }

    @Override
    public void onScanQRCodeOpenCameraError() {

    }

    private void vibrate() {
        Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
        // Vibrates for 200 milliseconds as feedback for a delivered scan.
        vibrator.vibrate(200);
    }

    public void toggleFlashLight() {
        if (flashLightOpen) {
            mZXingView.closeFlashlight();
        } else {
            mZXingView.openFlashlight();
        }
        // The flag tracks what was last requested of the view, starting from closed.
        flashLightOpen = !flashLightOpen;
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs on every start, so returning from the background re-checks the permission and
        // restarts the camera and scan frame that onStop stopped.
        requestCodeQRCodePermissions();
        mZXingView.startCamera();
        mZXingView.startSpotAndShowRect();
    }

    @Override
    protected void onStop() {
        mZXingView.stopCamera();
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        mZXingView.onDestroy();
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Back goes through closeActivity so the bridge callback is cleared as well.
        closeActivity();
    }

    private void closeActivity() {
        ScanQrcodeBridgeCall.getInstance().clearCallBack();
        finish();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only a denied camera request shows the dialog, and confirming it closes the screen
        // through closeActivity. A granted request starts the camera and scanning.
        if (grantResults.length > 0 && requestCode == REQUEST_PERMISSION_CAMERA
                && grantResults[0] != PackageManager.PERMISSION_GRANTED) {
            new AlertDialog.Builder(ScanningActivity.this)
                    .setTitle("提示")
                    .setMessage("请在系统设置中为App开启摄像头权限后重试")
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            closeActivity();
                        }
                    })
                    .show();
        } else if (grantResults.length > 0 && requestCode == REQUEST_PERMISSION_CAMERA) {
            mZXingView.startCamera();
            mZXingView.startSpotAndShowRect();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Scanning restarts after any returning activity, whatever the request or result code.
        mZXingView.startSpotAndShowRect();
    }

    @Override
    public void onClick(View v) {
        if (v == mBackBtn) {
            this.closeActivity();
        } else if (v == mFlashBtn) {
            // The icon is set to the state the light is about to enter: while off, the on icon is
            // shown, and then toggleFlashLight turns the light on.
            if (flashLightOpen) {
                mFlashBtn.setImageResource(R.drawable.qrcode_ic_flash_off_white_24dp);
            } else {
                mFlashBtn.setImageResource(R.drawable.qrcode_ic_flash_on_white_24dp);
            }
            toggleFlashLight();
        }
    }

    /**
     * Starts the scanner from the given activity. The decoded text reaches whatever callback is
     * registered in ScanQrcodeBridgeCall at the time of the scan.
     */
    public static void launch(Activity activity) {
        Intent intent = new Intent(activity, ScanningActivity.class);
        activity.startActivity(intent);

    }
}
