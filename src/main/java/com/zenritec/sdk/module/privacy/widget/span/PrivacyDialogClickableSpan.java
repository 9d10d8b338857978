/*
 * Link span of the policy check dialogs: a click opens the document's URL under its title through
 * IHPrivacyComponent.openPrivacyLink, and logs the click like the other policy links.
 */
package com.zenritec.sdk.module.privacy.widget.span;

import static com.zenritec.sdk.module.privacy.utils.PrivacyConst.IHLogEventIdPrivacyClickLink;

import android.app.Activity;
import android.text.style.ClickableSpan;
import android.view.View;

import androidx.annotation.NonNull;

import com.zenritec.sdk.lib.statistics.IHStatisticsComponent;
import com.zenritec.sdk.module.privacy.IHPrivacyComponent;

public class PrivacyDialogClickableSpan extends ClickableSpan {

    private final Activity mActivity;
    private final String mUrl;
    private final String mTitle;

    public PrivacyDialogClickableSpan(Activity activity, String url, String title) {
        mActivity = activity;
        mUrl = url;
        mTitle = title;
    }

    @Override
    public void onClick(@NonNull View widget) {
        IHPrivacyComponent.getInstance().openPrivacyLink(mActivity, mTitle, mUrl);
        IHStatisticsComponent.getInstance().onEvent(IHLogEventIdPrivacyClickLink, null);
    }
}
