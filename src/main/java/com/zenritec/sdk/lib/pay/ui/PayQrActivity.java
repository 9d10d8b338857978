/*
 * Shows a payment QR code built from a URL passed in the launch Intent, then polls the server for
 * the order's status until it is paid, fails or expires. launchPayQrActivity puts the URL, expiry,
 * order and optional ecomAppId into extras. onCreate reads them, finds the views and draws the
 * code and the product name. Each onResume compares the expiry with server time and starts a
 * CountDownTimer that queries the status every interval seconds; onStop and onDestroy cancel it.
 * The result goes out as a local broadcast with action "wxqr" carrying PAY_QR_SUCCESS or
 * PAY_QR_FAIL.
 */
package com.zenritec.sdk.lib.pay.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.zenritec.sdk.lib.network.core.bean.ZenriTecFailMessage;
import com.zenritec.sdk.lib.network.core.callback.ZenriTecResponseCallback;
import com.zenritec.sdk.lib.network.rx.RxExtKt;
import com.zenritec.sdk.lib.pay.IHPayComponent;
import com.zenritec.sdk.lib.pay.R;
import com.zenritec.sdk.lib.pay.api.PayApiService;
import com.zenritec.sdk.lib.pay.api.model.PayEneity;
import com.zenritec.sdk.lib.pay.api.model.PayStatus;
import com.zenritec.sdk.lib.pay.model.QueryOrderStatus;
import com.zenritec.sdk.lib.qrcode.utils.QRCodeUtils;
import com.zenritec.sdk.lib.statistics.manager.PayStatusLogManager;
import com.zenritec.sdk.lib.utils.IHAppUtils;
import com.zenritec.sdk.lib.utils.L;
import com.zenritec.sdk.lib.utils.TimeUtils;
import com.zenritec.sdk.lib.utils.ToastUtils;
import com.zenritec.sdk.lib.widget.IHSDKTaskActivity;
import com.zenritec.sdk.lib.widget.manage.IHActivityManager;

/*******
 *
 * 支付二维码扫码界面
 *
 */
public class PayQrActivity extends IHSDKTaskActivity  implements View.OnClickListener{


    /**
     * Extra keys shared by launchPayQrActivity and initReciveData; both must use the same names.
     */
    private static final String PAYURL = "payurl";
    private static final String PAYEXPIRES = "payexpires";
    private static final String ORDERMODEL = "ordermodel";
    private static final String ECOM_APP_ID = "ecomAppId";

    private String mPayUrl;

    /**
     * Uses the same unit as TimeUtils.getCurrentServerTime. startCountDown treats the difference
     * between the two as seconds. The default 0 means the screen closes as soon as it resumes.
     */
    private int mPayExpires = 0;

    /**
     * Seconds between status queries. It is also the least remaining time that lets the code be
     * shown at all.
     */
    private static final int interval = 5;

    private CountDownTimer mCountDownTimer;

    private ImageView mShowQrImageView;
    private TextView mTitleTv;
    private Button  mCloseBtn;
    /**
     * 订单相关信息
     */
    private PayEneity mPayEneity;

    private String ecomAppId;

    /**
     * Broadcast status values. PayStatusBroadReceiv treats every value except PAY_QR_SUCCESS as a
     * failure.
     */
    public static final int PAY_QR_FAIL = 0;

    public static final int PAY_QR_SUCCESS = 1;


    @Override
    protected int getContentViewLayoutId() {
        return R.layout.zenritec_sdk_pay_qr_activity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //隐藏title导航
        getToolbar().setVisibility(View.GONE);
        // The order matters: initData reads mPayUrl and mPayEneity and fills the views, so the
        // extras and views must be set up first.
        initReciveData();
        intiView();
        initData();

    }

    /**
     * CountDownTimer calls onTick as soon as it starts, so this flag skips that first tick and the
     * first query comes one interval later. The flag is never set back, so a restart after a later
     * onResume queries at once.
     */
    private boolean isFirstRun = true;

    //支付是否成功
    private boolean isPaySuccess = false;
    private void initReciveData(){
        Intent intent = getIntent();
        mPayUrl = intent.getStringExtra(PAYURL);
        mPayExpires = intent.getIntExtra(PAYEXPIRES,0);

        mPayEneity = (PayEneity)intent.getSerializableExtra(ORDERMODEL);
        ecomAppId =  intent.getStringExtra(ECOM_APP_ID);
    }

    private void intiView(){
         mShowQrImageView = findViewById(R.id.pay_qr_show_iv);
        mTitleTv = findViewById(R.id.pay_qr_title_tv);
        mCloseBtn = findViewById(R.id.pay_activity_close);
        mCloseBtn.setOnClickListener(this);
    }

    private void initData(){
        //生成二维码
        if(!TextUtils.isEmpty(mPayUrl)) {
            // If an app icon exists, the code is drawn at size 600 with the icon as a logo.
            // Otherwise a plain code is made with the default size.
            Bitmap bitmap = IHAppUtils.INSTANCE.getAppIcon();
            if(bitmap == null){
                mShowQrImageView.setImageBitmap(QRCodeUtils.createQRCode(mPayUrl));
            } else {
                mShowQrImageView.setImageBitmap(QRCodeUtils.createQRCodeWithLogo5(mPayUrl,600,bitmap, 0));
            }

        }


        // Without an order model the title keeps its text from the layout.
        if (mPayEneity != null){
            mTitleTv.setText(mPayEneity.getProductName());
        }
    }

    /**
     * 准备倒计时计算
     */
    private void prepareCountDown(){
        long timestampe = TimeUtils.getCurrentServerTime();

        // Closes if the expiry is unset, already past, or less than interval away. Example: expiry
        // 1003 at server time 1000 leaves 3, which is below 5, so the screen closes. Expiry 1060
        // leaves 60, which gives a 60-second countdown.
        if (mPayExpires <= 0|| mPayExpires <= timestampe || (mPayExpires-timestampe) < interval) {
            L.v( "checkPayState 超时");
            closeActivity();
            return;
        }

        startCountDown(mPayExpires - timestampe);

    }

    private void closeActivity() {
        Toast.makeText(getApplicationContext(), "二维码超时，请重试!", Toast.LENGTH_SHORT).show();
        // No broadcast is sent here, so a registered PayStatusBroadReceiv gets no callback when
        // the screen closes this way.
        finish();
    }


    private void startCountDown(long second) {
        // Built anew on each call so the countdown uses the current remaining time.
        cancelCountDown();
        mCountDownTimer = null;
        if (null ==  mCountDownTimer) {
            mCountDownTimer = new CountDownTimer(second * 1000L, interval * 1000L) {

                @Override
                public void onTick(long l) {
                    if(isFirstRun){
                        isFirstRun = false;
                        return;
                    }
                    //每 interval 秒查询一次支付状态
                    L.v( "checkPayState："+l);
                    checkPayState();
                }

                @Override
                public void onFinish() {
                    L.v( "checkPayState finish");
                    closeActivity();
                }
            };
        }
        mCountDownTimer.start();
    }

    /**********
     * 检查支付状态
     */
    private void checkPayState() {
        // Without an order there is no orderId to query, so the tick does nothing.
        if (mPayEneity == null) {
            L.v("mPayEneity is null");
            return;
        }

        // The current user ID is sent as the token argument of queryPayStatus.
        String token = IHPayComponent.getInstance().getCurrentUserId();
        RxExtKt.execute(PayApiService.getService()
                .queryPayStatus(token, mPayEneity.getOrderId(),ecomAppId), new ZenriTecResponseCallback<QueryOrderStatus>() {
            @Override
            public void onSuccess(QueryOrderStatus orderStatus) {
                L.v("QueryOrderTask success--->");
                // Only status PAY_QR_SUCCESS counts as paid. Any other status leaves the screen
                // open, and the next tick queries again.
                if (null != orderStatus && PAY_QR_SUCCESS == orderStatus.getStatus().intValue()) {
                    //支付成功
                    isPaySuccess = true;
                    ToastUtils.showLong("支付成功");
                    postMessageForPay(PAY_QR_SUCCESS);
                    postPayLog(PayStatus.PAY_STATUS_RETURN_SDK_SUCCESS,"支付成功");
                    finish();
                }
            }

            @Override
            public void onFail(ZenriTecFailMessage message) {
                L.v("QueryOrderTask failure--->"+message.getMessage());
                isPaySuccess = false;
                if (!TextUtils.isEmpty(message.getMessage())) {
                    ToastUtils.showLong(message.getMessage());
                } else {
                    ToastUtils.showLong("支付失败(" + message.getCode() + ")");
                }
                postMessageForPay(PAY_QR_FAIL);
                postPayLog(PayStatus.PAY_STATUS_RETURN_SDK_FAIL,"支付失败");
                finish();
            }
        });
    }

    /**
     * 上报订单信息
     * @param tag 上报标识
     * @param msg 上报信息
     */
    private void postPayLog(int tag,String msg){
        // Without an order, the log gets empty strings for product, order, quantity and price.
        if(null != mPayEneity){
            PayStatusLogManager.addPayRepoLog("wxqr",mPayEneity.getProductId(),
                    mPayEneity.getOrderId(),
                    mPayEneity.getQuantityStr() ,
                    tag,
                    mPayEneity.getLocalPrice(),
                    msg);

        } else {
            PayStatusLogManager.addPayRepoLog("wxqr",
                    "",
                    "",
                    "" ,
                    tag,
                  "",
                    msg);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so returning after the expiry has passed closes the screen instead
        // of polling.
        prepareCountDown();
    }


    @Override
    protected void onStop() {
        super.onStop();
        // Polling stops while the screen is not visible.
        cancelCountDown();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        cancelCountDown();
    }

    /**
     * 关闭倒计时
     */
    private void cancelCountDown() {
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
        }
    }

    /**
     * 广播支付结果
     * @param payStatus : 1成功，0失败
     */
    private void postMessageForPay(int payStatus){
        // A local broadcast reaches only receivers in this app. The action "wxqr" must match the
        // filter in PayStatusBroadReceiv.
        Intent intent = new Intent();
        intent.setAction("wxqr");
        intent.putExtra(PayStatusBroadReceiv.PAYSTATUS,payStatus);
        LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intent);
    }


    /**
     * 启动支付界面
     * @param context
     * @param payUrl
     * @param payExpires
     */
    public static void launchPayQrActivity(Context context, String payUrl, int payExpires, PayEneity ordermodel, String ecomAppId){
         Intent intent = new Intent(context, PayQrActivity.class);
         intent.putExtra(PAYURL,payUrl);
         intent.putExtra(PAYEXPIRES, payExpires);
         intent.putExtra(ORDERMODEL,ordermodel);
        // The extra is left out when ecomAppId is empty, so initReciveData reads null and the
        // status query is sent with null.
        if(!TextUtils.isEmpty(ecomAppId)){
            intent.putExtra(ECOM_APP_ID,ecomAppId);
        }
        IHActivityManager.getInstance().startSdkActivity(context, intent);
    }

    public static void launchPayQrActivity(Context context, String payUrl, int payExpires, PayEneity ordermodel){
        // Delegates with a null ecomAppId, so no ecomAppId extra is added.
        launchPayQrActivity(context, payUrl,payExpires,ordermodel,null);
    }

    @Override
    public void onBackPressed() {
        // Back asks for confirmation. "等待" only closes the dialog. "退出" performs the normal back
        // action and, unless the payment already succeeded, logs and broadcasts a failure.
        new AlertDialog.Builder(this)
                .setTitle("如果您已成功支付请等待支付结果,退出将导致支付失败")
                .setCancelable(true)
                .setPositiveButton("等待", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .setNegativeButton("退出", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                            PayQrActivity.super.onBackPressed();
                            // The guard keeps a failure from being reported after a success has
                            // already been broadcast.
                            if(!isPaySuccess){
                                postPayLog(PayStatus.PAY_STATUS_RETURN_SDK_FAIL,"支付失败");
                                postMessageForPay(PAY_QR_FAIL);
                            }
                        }

                })
                .create()
                .show();

    }

    @Override
    public void onClick(View v) {
        // The close button goes through the same confirmation dialog as Back.
        if(v == mCloseBtn){
            onBackPressed();
        }
    }
}
