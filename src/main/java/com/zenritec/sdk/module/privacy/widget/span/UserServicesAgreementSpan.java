/*
 * Link span for the user service agreement phrase. A click opens the address from
 * IHPrivacyComponent.termsURL() in a browser, then records the link-click statistics event.
 */
package com.zenritec.sdk.module.privacy.widget.span;

import static com.zenritec.sdk.module.privacy.utils.PrivacyConst.IHLogEventIdPrivacyClickLink;

import android.view.View;

import androidx.annotation.NonNull;

import com.zenritec.sdk.lib.statistics.IHStatisticsComponent;
import com.zenritec.sdk.lib.utils.IHThirdAppUtils;
import com.zenritec.sdk.module.privacy.IHPrivacyComponent;

/**
 * 说明：点击用户服务协议字符串高亮的类
 */

public class UserServicesAgreementSpan extends PrivacySpan {


    public UserServicesAgreementSpan(int title) {
        super(title);
    }

    @Override
    public void onClick(@NonNull View widget) {
        String url = IHPrivacyComponent.getInstance().termsURL();
        IHThirdAppUtils.INSTANCE.gotoBrowser(url, widget.getContext());
        // Logged after the browser call, and with the same ID as the other policy links.
        IHStatisticsComponent.getInstance().onEvent(IHLogEventIdPrivacyClickLink,null);
    }

}
