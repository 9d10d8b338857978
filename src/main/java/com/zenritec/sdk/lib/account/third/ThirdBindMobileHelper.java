/*
 * Decides from an account bean whether a third-party login must bind a mobile number, and runs the
 * dialog that collects the number and an SMS code. The dialog's fetch button requests a code and
 * then turns into a 60-second countdown. Its timer lives in the button's tag, so dismissing the
 * dialog can cancel it. Confirming validates the input and calls the account component's bind.
 * Invalid input or a failed bind opens a fresh dialog, so the flow repeats until the bind
 * succeeds, an optional bind is skipped, or a forced bind is refused.
 */
package com.zenritec.sdk.lib.account.third;

import android.content.DialogInterface;
import android.content.res.Resources;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentActivity;

import com.zenritec.sdk.lib.account.IHAccountComponent;
import com.zenritec.sdk.lib.account.R;
import com.zenritec.sdk.lib.account.model.AccountErrorCode;
import com.zenritec.sdk.lib.account.model.IHAccountBean;
import com.zenritec.sdk.lib.account.model.type.IHSMSType;
import com.zenritec.sdk.lib.account.persistence.AccountPersistenceUtil;
import com.zenritec.sdk.lib.model.FailMessage;
import com.zenritec.sdk.lib.thirdapi.ZenriTecCallback;
import com.zenritec.sdk.lib.thirdapi.model.ResultMessage;
import com.zenritec.sdk.lib.utils.ToastUtils;
import com.zenritec.sdk.lib.widget.util.ProgressDialogUtils;
import com.zenritec.sdk.lib.widget.util.ResourceUtils;

import java.util.Locale;

public class ThirdBindMobileHelper {

    /**
     * Exact length a mobile number must have; both fetching a code and confirming reject any other
     * length.
     */
    private static final int MOBILE_VALIDATE_LENGTH = 11;
    private static final int MOBILE_CODE_MIN_LENGTH = 4;   // 最短短信校验码的长度

    /**
     * Values of the bean's needMobile field: 2 forces binding, 1 asks for it, and any other value,
     * such as 0, needs no binding.
     */
    private final static int FORCE_BIND_MOBILE_CODE = 2;
    private final static int NOT_FORCE_BIND_MOBILE_CODE = 1;

    /**
     * The channel 9 rule is checked first, so it overrides needMobile: a channel 9 bean with a
     * union id and no mobile is FORCE_BIND even when needMobile is 1. A null bean gives NOT_BIND.
     */
    public static ThirdBindType shouldBindMobile(IHAccountBean accountBean) {
        if (null != accountBean) {
            // 渠道9账号已有unionId但无手机号时，需要强制绑定手机
            if (("9".equals(accountBean.getChannelType()) || accountBean.isBindToChannel("9")) && !TextUtils.isEmpty(accountBean.getThirdExtraInfo_boundUnionId()) && TextUtils.isEmpty(accountBean.getThirdExtraInfo_mobile())) {
                return ThirdBindType.FORCE_BIND;
            }
            if (accountBean.getThirdExtraInfo_needMobile() == NOT_FORCE_BIND_MOBILE_CODE) {
                return ThirdBindType.NEED_BIND;
            } else if (accountBean.getThirdExtraInfo_needMobile() == FORCE_BIND_MOBILE_CODE) {
                return ThirdBindType.FORCE_BIND;
            }
        }
        return ThirdBindType.NOT_BIND;
    }

    /**
     * The dialog cannot be cancelled from outside, so it can only close through its two buttons,
     * and each of them reaches the callback or reopens the dialog.
     */
    public static void bindMobile(final FragmentActivity activity, final ThirdBindType bindType, final ZenriTecCallback callback) {
        Resources currentResources = activity.getResources();
        AlertDialog alert = new AlertDialog.Builder(activity, com.zenritec.sdk.lib.widget.R.style.Theme_ZenriTecSDK_Alert)
                .setCancelable(false)
                .setTitle(currentResources.getString(R.string.zenritec_sdk_third_bind_mobile_title))
                .setMessage(currentResources.getString(R.string.zenritec_sdk_third_bind_mobile_msg))
                .setView(R.layout.zenritec_sdk_view_bind_mobile_input_alert)
                .setPositiveButton(currentResources.getString(R.string.zenritec_sdk_third_bind_mobile_confirm), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Reads the inputs from the dialog window at click time, from the view set
                        // through setView.
                        final Window window = ((AlertDialog) dialog).getWindow();
                        final EditText editMobile = window.findViewById(R.id.zenritec_sdk_third_bind_mobile_mobile);
                        final EditText editCode = window.findViewById(R.id.zenritec_sdk_third_bind_mobile_code);
                        String mobile = editMobile.getEditableText().toString();
                        String code = editCode.getEditableText().toString();
                        onBindMobile(activity, mobile, code, bindType, callback);
                    }
                })
                .setNegativeButton(currentResources.getString(R.string.zenritec_sdk_third_bind_mobile_cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Skipping a NEED_BIND dialog reports success with a null result.
                        // Cancelling a FORCE_BIND dialog reports failure through
                        // onRefuseBindMobile.
                        if (bindType == ThirdBindType.NEED_BIND) {  // 非强制绑定手机时，返回值通过
                            callback.onSuccess(null);
                        } else {
                            onRefuseBindMobile(activity, callback);
                        }

                    }
                })
                .create();
        // The fetch listener is attached on show because the custom view's children are inflated
        // only when the dialog is shown.
        alert.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(final DialogInterface dialog) {
                final Window window = ((AlertDialog) dialog).getWindow();
                View txtFetch = window.findViewById(R.id.zenritec_sdk_third_bind_mobile_fetch_code);
                txtFetch.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onFetchVerifyCode(activity, dialog, v);
                    }
                });
            }
        });
        // Either button dismisses the dialog, and this stops the countdown so it no longer updates
        // a view whose dialog is gone.
        alert.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                Window window = ((AlertDialog) dialog).getWindow();
                cancelVerifyCodeTimer(window);
            }
        });
        alert.show();
    }

    /**
     * Finds the timer through the fetch view's tag, where the fetch callback stores it. Clearing
     * the tag prevents a second cancel.
     */
    static void cancelVerifyCodeTimer(Window window) {
        if (null == window) {
            return;
        }
        View txtFetch = window.findViewById(R.id.zenritec_sdk_third_bind_mobile_fetch_code);
        if (null != txtFetch && txtFetch.getTag() instanceof CountDownTimer) {
            ((CountDownTimer) txtFetch.getTag()).cancel();
            txtFetch.setTag(null);
        }
    }

    /**
     * Checks only the mobile here, not the code. For example, a 10-digit entry shows a toast and
     * sends no SMS request.
     */
    static void onFetchVerifyCode(final FragmentActivity context, final DialogInterface dialog, final View target) {
        Window window = ((AlertDialog) dialog).getWindow();
        Locale currentLocale = ResourceUtils.getLocaleForLanguage();
        Resources currentResources = ResourceUtils.getLocalizedResources(IHAccountComponent.getInstance().getMContext(), currentLocale);
        final EditText editMobile = window.findViewById(R.id.zenritec_sdk_third_bind_mobile_mobile);
        String mobile = editMobile.getText().toString();

        int errorMsgId = 0;
        if (TextUtils.isEmpty(mobile) || mobile.length() != MOBILE_VALIDATE_LENGTH) {
            errorMsgId = R.string.zenritec_sdk_third_bind_mobile_mobile_invalidate;
        }

        if (0 != errorMsgId) {
            ToastUtils.showLong(currentResources.getString(errorMsgId));
            return;
        }
        // The wrapper shows a progress dialog in its constructor, so progress is visible before
        // the SMS request starts.
        ThirdBindMobileFetchVerifyCodeCallbackWrapper callback = new ThirdBindMobileFetchVerifyCodeCallbackWrapper(context, target);
        IHAccountComponent.getInstance().sendSMSWithMobile(IHSMSType.BINDPHONENUM, mobile, callback);
    }

    /**
     * Checks run in order: an empty field, a mobile length other than 11, then a code shorter than
     * 4. Example: mobile "12345678901" with code "123" fails the third check. The clicked dialog
     * has already closed, so any failure shows a fresh dialog with empty fields.
     */
    static void onBindMobile(final FragmentActivity context, String mobile, String code, ThirdBindType bindType, final ZenriTecCallback callback) {

        Locale currentLocale = ResourceUtils.getLocaleForLanguage();
        Resources currentResources = ResourceUtils.getLocalizedResources(IHAccountComponent.getInstance().getMContext(), currentLocale);

        int errorMsgId = 0;
        if (TextUtils.isEmpty(mobile) || TextUtils.isEmpty(code)) {
            errorMsgId = R.string.zenritec_sdk_third_bind_mobile_mobile_or_code_empty;
        } else if (mobile.length() != MOBILE_VALIDATE_LENGTH) {
            errorMsgId = R.string.zenritec_sdk_third_bind_mobile_mobile_invalidate;
        } else if (code.length() < MOBILE_CODE_MIN_LENGTH) {
            errorMsgId = R.string.zenritec_sdk_third_bind_mobile_code_invalidate;
        }
        if (0 != errorMsgId) {
            ToastUtils.showLong(currentResources.getString(errorMsgId));
            bindMobile(context, bindType, callback);
            return;
        }

        // Login status 1 selects the current account; any other status selects the temp account.
        // Its channel type is passed to bind.
        IHAccountBean accountBean = IHAccountComponent.getInstance().getLoginStatus() == 1 ? AccountPersistenceUtil.getCurrentAccount() : AccountPersistenceUtil.getTempAccount();
        ThirdBindMobileCallbackWrapper callbackWrapper = new ThirdBindMobileCallbackWrapper(context, bindType, callback);
        IHAccountComponent.getInstance().bindMobile(context, accountBean.getChannelType(), mobile, code, null, callbackWrapper);
    }

    /**
     * Reports the refusal with a fixed code. A null callback gets nothing.
     */
    static void onRefuseBindMobile(FragmentActivity context, ZenriTecCallback callback) {
        if (null != callback) {
            callback.onFailure(new FailMessage(AccountErrorCode.ErrorCodeThirdLoginBindUserCanceled, AccountErrorCode.getErrorMsg(AccountErrorCode.ErrorCodeThirdLoginOrShareUserCanceled)));
        }
    }

    /**
     * Callback for the SMS request. On success it turns the target fetch view into a countdown; on
     * failure it only shows a toast and leaves the button enabled so the user can retry.
     */
    private static final class ThirdBindMobileFetchVerifyCodeCallbackWrapper extends ProgressDialogUtils implements ZenriTecCallback {

        private View mView;
        private Resources mResources = null;

        public ThirdBindMobileFetchVerifyCodeCallbackWrapper(FragmentActivity context, View target) {
            mView = target;
            Locale locale = ResourceUtils.getLocaleForLanguage();
            mResources = ResourceUtils.getLocalizedResources(IHAccountComponent.getInstance().getMContext(), locale);
            showProgressDialog(context);
        }

        @Override
        public void onSuccess(ResultMessage resultMessage) {
            dismissProgressDialog();
            ToastUtils.showLong(mResources.getString(R.string.zenritec_sdk_third_bind_mobile_fetch_code_success));
            // Runs for 60 s and ticks every second. The text shows whole seconds left, so 59500 ms
            // left shows "59S".
            CountDownTimer timer = new CountDownTimer(60 * 1000L, 1000L) {
                @Override
                public void onTick(long millisUntilFinished) {
                    if (mView instanceof TextView) {
                        ((TextView) mView).setText((millisUntilFinished / 1000L) + "S");
                    }
                }

                @Override
                public void onFinish() {
                    if (mView instanceof TextView) {
                        ((TextView) mView).setText(mResources.getString(R.string.zenritec_sdk_third_bind_mobile_fetch_code));
                    }
                    mView.setEnabled(true);
                }
            };
            // The timer goes into the tag before it starts so cancelVerifyCodeTimer can find it.
            // The view stays disabled until onFinish enables it again.
            mView.setTag(timer);
            mView.setEnabled(false);
            timer.start();
        }

        @Override
        public void onFailure(FailMessage failMessage) {
            dismissProgressDialog();
            // The second argument is a fallback text that carries the numeric code.
            ToastUtils.showShort(AccountErrorCode.getErrorMsg(failMessage.getCode(), "unknown error，code = " + failMessage.getCode()));
        }
    }

    /**
     * Wraps the caller's callback for the bind request. Success passes through after hiding
     * progress. Failure shows a toast and reopens the dialog with the same bind type, so the
     * caller hears only a final success, skip or refusal.
     */
    private static final class ThirdBindMobileCallbackWrapper extends ProgressDialogUtils implements ZenriTecCallback {
        private ZenriTecCallback mCallback;
        private FragmentActivity mActivity;
        private ThirdBindType bindType;

        public ThirdBindMobileCallbackWrapper(FragmentActivity context, ThirdBindType bindType, ZenriTecCallback callback) {
            mActivity = context;
            mCallback = callback;
            this.bindType = bindType;
            showProgressDialog(context);
        }

        @Override
        public void onSuccess(ResultMessage resultMessage) {
            dismissProgressDialog();
            if (null != mCallback) {
                mCallback.onSuccess(resultMessage);
            }
        }

        @Override
        public void onFailure(FailMessage failMessage) {
            dismissProgressDialog();
            ToastUtils.showShort(AccountErrorCode.getErrorMsg(failMessage.getCode(), "unknown error，code = " + failMessage.getCode()));
            bindMobile(mActivity, bindType, mCallback);
        }
    }
}
