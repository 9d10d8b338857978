/*
 * Link span for the children's privacy phrase. A click asks IHPrivacyComponent for the kids
 * privacy address, opens it in a browser, then logs the shared link-click event.
 */
package com.zenritec.sdk.module.privacy.widget.span;

import static com.zenritec.sdk.module.privacy.utils.PrivacyConst.IHLogEventIdPrivacyClickLink;

import android.view.View;

import androidx.annotation.NonNull;

import com.zenritec.sdk.lib.statistics.IHStatisticsComponent;
import com.zenritec.sdk.lib.utils.IHThirdAppUtils;
import com.zenritec.sdk.module.privacy.IHPrivacyComponent;

/**
 * 说明：点击未成年人隐私保护指南字符串高亮的类
 */
public class ChildrenPrivacyPolicySpan extends PrivacySpan {

    public ChildrenPrivacyPolicySpan(int title) {
        super(title);
    }

    @Override
    public void onClick(@NonNull View widget) {
        String url = IHPrivacyComponent.getInstance().privacyKidsURL();

        IHThirdAppUtils.INSTANCE.gotoBrowser(url, widget.getContext());
        // The event carries no extra parameters (null), and its ID is the same for every policy
        // link, so the ID alone does not tell which link was clicked.
        IHStatisticsComponent.getInstance().onEvent(IHLogEventIdPrivacyClickLink,null);
    }

}
