/*
 * First-time privacy dialog that marks the confirm dialog as showing for as long as it exists. On
 * cancel it either exits the app, when the config asks to hide the second dialog, or hands the
 * same version to PrivacyHintActivity and closes.
 */
package com.zenritec.sdk.module.privacy.ui.alert;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.zenritec.sdk.module.privacy.IHPrivacyComponent;

/**
 *  隐私协议首次展示弹窗
 */
public class PrivacyDescriptionActivity extends PrivacyDescriptionBridgeActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set after super.onCreate has built and filled the views; onDestroy clears it again.
        IHPrivacyComponent.Companion.setShowingPvcConfirmDialog(true);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        IHPrivacyComponent.setShowingPvcConfirmDialog(false);
    }

    @Override
    protected void onCancel(View view) {
        super.onCancel(view);

        // A missing privacy config counts as false, so the repeat prompt is shown by default.
        Boolean hideSecondPrivacyDialog = IHPrivacyComponent.getInstance().getMPrivacyConfig() != null ? IHPrivacyComponent.getInstance().getMPrivacyConfig().isHideSecondPrivacyDialog() : false;
        if (hideSecondPrivacyDialog) {
            // 不展示弹窗，直接退出APP
            exit();
            return;
        }
        // 设置正在弹出重复提示框
        IHPrivacyComponent.Companion.setShowingPvcConfirmAgainDialog(true);
        Intent in = new Intent(this, PrivacyHintActivity.class);
        // Passes the version on so the hint screen can report the same version if the user then
        // agrees.
        in.putExtra("new_version", mNewVersion);
        startActivity(in);
        finish();
    }
}
