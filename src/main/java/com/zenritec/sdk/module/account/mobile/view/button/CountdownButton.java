/*
 * A button that, once started, disables itself and counts down once per second through a
 * TickerHandler. It shows the remaining seconds and reports each tick and the end to an optional
 * OnCountDownListener. Colors and the disabled text come from XML attributes when present, with
 * grey as the fallback disabled color. While the ticker runs, setButtonEnabled and
 * setButtonUnabled do nothing, so outside checks cannot re-enable the button mid-countdown. After
 * the count ends the button stays disabled until setButtonEnabled is called, and destroy should be
 * called before the view is dropped so no delayed tick fires.
 */
package com.zenritec.sdk.module.account.mobile.view.button;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.Button;

import com.zenritec.sdk.module.account.R;

import java.util.Locale;

public class CountdownButton extends Button {
    private TickerHandler tickerHandler;
    /**
     * Filled on the first start from the current label; it is only set while empty, so later
     * starts keep the first value.
     */
    private String enableText;
    String unabledText;
    /**
     * A color of 0 is treated as unset, and the matching color setter then leaves the text color
     * unchanged.
     */
    int textEnableColor;
    int unabledColor;
    private OnCountDownListener countDownListener;

    public CountdownButton(Context context) {
        super(context);
        init();
    }

    public CountdownButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        initParam(context, attrs);
        init();
    }

    public CountdownButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initParam(context, attrs);
        init();
    }

    public CountdownButton(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initParam(context, attrs);
        init();
    }

    private void initParam(Context context, AttributeSet attrs) {
        // With no attributes, as with views created in code, the fields stay 0 and init supplies
        // the grey disabled default.
        if (attrs == null) {
            return;
        }
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.CountdownButton);
        unabledText = typedArray.getString(R.styleable.CountdownButton_unabled_text);
        textEnableColor = typedArray.getColor(R.styleable.CountdownButton_enabled_color, getResources().getColor(R.color.color_3AB3F8));
        unabledColor = typedArray.getColor(R.styleable.CountdownButton_unabled_color, getResources().getColor(R.color.color_666666));
        typedArray.recycle();
    }

    protected void init() {
        // Reached with 0 when the single-argument constructor skipped initParam, or when an
        // attribute was set to 0.
        if (unabledColor == 0) {
            // 默认是灰色
            unabledColor = getResources().getColor(R.color.color_666666);
        }

        tickerHandler = new TickerHandler(new TickerHandler.TickerHandlerListener() {

            @Override
            public void onBefore(long total) {
                // The label is saved only on the first start, from the current text, or from the
                // resend string when the button is blank.
                if (TextUtils.isEmpty(enableText)) {
                    enableText = TextUtils.isEmpty(getText()) ? getResources().getString(R.string.zenritec_sdk_module_account_resend) : getText().toString();
                }
                setEnabled(false);
                setUnabledColor();
                // An empty disabled text falls back to the resend string, which onComplete shows
                // when the count ends.
                unabledText = TextUtils.isEmpty(unabledText) ? getResources().getString(R.string.zenritec_sdk_module_account_resend) : unabledText;
            }

            @Override
            public void onComplete() {
                // The listener runs before the final text is set, so it still sees the last
                // countdown label on the button.
                if (countDownListener != null) {
                    countDownListener.onComplete();
                }
                setText(String.format(Locale.getDefault(), CountdownButton.this.unabledText));
            }

            @Override
            public void onNext(long remaingSeconds) {
                // With the default 60-second ticker this receives 59 down to 1, and each value
                // fills the remain format string.
                setText(String.format(getResources().getString(R.string.zenritec_sdk_module_account_resend_remain), remaingSeconds));
                if (countDownListener != null) {
                    countDownListener.onTicker(remaingSeconds);
                }
            }
        });

        setAllCaps(false);
    }

    public void setButtonEnabled() {
        // Acts only when the ticker has stopped and the state actually changes, so a running
        // countdown keeps the button disabled.
        if (tickerHandler.isStopped() && !isEnabled()) {
            this.setEnabled(true);
            setEnableColor();
        }
    }

    public void setButtonUnabled() {
        if (tickerHandler.isStopped() && isEnabled()) {
            this.setEnabled(false);
            setUnabledColor();
        }
    }

    private void setEnableColor() {
        // 设置可用 颜色
        if (textEnableColor == 0) {
            return;
        }
        this.setTextColor(textEnableColor);
    }

    private void setUnabledColor() {
        // 设置不可用 颜色
        if (unabledColor == 0) {
            return;
        }
        this.setTextColor(unabledColor);
    }

    public void startTicker() {
        tickerHandler.startTicker();
    }

    /**
     * Pending tick messages are removed before the listener is dropped, so no queued tick reaches
     * a callback after teardown.
     */
    public void destroy() {
        if (tickerHandler != null) {
            tickerHandler.removeCallbacksAndMessages(null);
            tickerHandler.destroy();
        }
    }

    public void setCountDownListener(OnCountDownListener countDownListener) {
        this.countDownListener = countDownListener;
    }

    /**
     * The value is only stored; it is applied the next time setButtonEnabled switches the button
     * on.
     */
    public void setTextEnableColor(int enabledColor) {
        this.textEnableColor = enabledColor;
    }

    /**
     * The value is only stored; it is applied at the next start or the next setButtonUnabled.
     */
    public void setUnabledColor(int unabledColor) {
        this.unabledColor = unabledColor;
    }

    public interface OnCountDownListener {
        void onTicker(long seconds);

        void onComplete();
    }
}
