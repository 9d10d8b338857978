/*
 * Base activity for privacy screens that chooses the page locale from the privacy module's
 * language setting instead of the system setting.
 */
package com.zenritec.sdk.module.privacy.ui;

import android.os.Bundle;

import com.zenritec.sdk.lib.utils.language.IHLanguageType;
import com.zenritec.sdk.lib.widget.IHSDKActivity;
import com.zenritec.sdk.module.privacy.utils.IHPrivacyUtils;

import java.util.Locale;

/**
 *  隐私组件通用 Activity，处理隐私模块开发中的通用逻辑，如语言
 */
public class IHSDKPrivacyActivity extends IHSDKActivity {
    @Override
    protected int getContentViewLayoutId() {
        return 0;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    @Override
    protected Locale getLocal() {
        // EN maps to Locale.ENGLISH; every other language type yields Locale.ROOT, leaving the
        // base resources to supply the text.
        if (IHPrivacyUtils.INSTANCE.getPrivacyLanguage() == IHLanguageType.EN) {
            return Locale.ENGLISH;
        }

        return Locale.ROOT;
    }


}
