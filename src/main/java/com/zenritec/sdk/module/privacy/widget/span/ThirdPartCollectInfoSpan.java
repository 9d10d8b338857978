/*
 * Link span for the third-party information phrase. A click opens IHPrivacyComponent's
 * thirdSDKPrivacyURL() address in a browser, then logs the shared link-click event.
 */
package com.zenritec.sdk.module.privacy.widget.span;

import static com.zenritec.sdk.module.privacy.utils.PrivacyConst.IHLogEventIdPrivacyClickLink;

import android.view.View;

import androidx.annotation.NonNull;

import com.zenritec.sdk.lib.statistics.IHStatisticsComponent;
import com.zenritec.sdk.lib.utils.IHThirdAppUtils;
import com.zenritec.sdk.module.privacy.IHPrivacyComponent;

/**
 * 说明：点击第三方信息收集情况的高亮的类
 */
public class ThirdPartCollectInfoSpan extends PrivacySpan {
    public ThirdPartCollectInfoSpan(int title) {
        super(title);
    }

    @Override
    public void onClick(@NonNull View widget) {

        String url = IHPrivacyComponent.getInstance().thirdSDKPrivacyURL();

        IHThirdAppUtils.INSTANCE.gotoBrowser(url, widget.getContext());
        // Sent with null parameters and with the same event ID that every other policy span uses.
        IHStatisticsComponent.getInstance().onEvent(IHLogEventIdPrivacyClickLink,null);
    }
}
