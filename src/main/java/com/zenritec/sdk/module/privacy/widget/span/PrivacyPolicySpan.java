/*
 * Link span for the privacy policy phrase. A click opens the address from
 * IHPrivacyComponent.privacyURL() in a browser using the clicked view's context.
 */
package com.zenritec.sdk.module.privacy.widget.span;

import static com.zenritec.sdk.module.privacy.utils.PrivacyConst.IHLogEventIdPrivacyClickLink;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;

import com.zenritec.sdk.lib.statistics.IHStatisticsComponent;
import com.zenritec.sdk.lib.utils.IHThirdAppUtils;
import com.zenritec.sdk.module.privacy.IHPrivacyComponent;

/**
 * 说明：点击隐私政策协议字符串高亮的类
 */
public class PrivacyPolicySpan extends PrivacySpan {

    public PrivacyPolicySpan(int title) {
        super(title);
    }

    @Override
    public void onClick(@NonNull View widget) {
        Context context = widget.getContext();
        String url = IHPrivacyComponent.getInstance().privacyURL();
        IHThirdAppUtils.INSTANCE.gotoBrowser(url, context);
        // Logged after the browser call, with no parameters and with the same event ID that the
        // other policy spans use.
        IHStatisticsComponent.getInstance().onEvent(IHLogEventIdPrivacyClickLink,null);
    }

}
