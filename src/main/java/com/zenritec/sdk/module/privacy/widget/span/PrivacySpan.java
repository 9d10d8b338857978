/*
 * Base for the policy link spans. It stores the string resource ID it was built from and draws the
 * text in the paint's link colour with no underline. Subclasses supply onClick.
 */
package com.zenritec.sdk.module.privacy.widget.span;

import android.text.TextPaint;
import android.text.style.ClickableSpan;

import androidx.annotation.NonNull;

/**
 * 说明：点击字符串高亮的类
 */
public abstract class PrivacySpan extends ClickableSpan {

    private int mTitle;

    public PrivacySpan(int title) {
        mTitle = title;
    }

    public int getTitle() {
        return mTitle;
    }

    @Override
    public void updateDrawState(@NonNull TextPaint ds) {
        // This overrides the default ClickableSpan drawing only to drop the underline, while
        // keeping the link colour.
        ds.setColor(ds.linkColor);
        ds.setUnderlineText(false);
    }

}
