/*
 * Login screens: the last account's screen (a mobile one prefilled and logged in
 * with one tap, a WeChat one leading to WeChat's QR screen, which shows the failure without a module), a
 * third-party channel without its module, the prompt dialog, and the login action closing the screens.
 */
package com.zenritec.sdk.module.account;

import static com.zenritec.sdk.module.account.LoginScreens.agreePrivacy;
import static com.zenritec.sdk.module.account.LoginScreens.config;
import static com.zenritec.sdk.module.account.LoginScreens.toast;
import static com.zenritec.sdk.module.account.LoginScreens.view;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.zenritec.sdk.lib.account.AccountTestSupport;
import com.zenritec.sdk.lib.account.IHAccountComponent;
import com.zenritec.sdk.lib.account.model.IHAccountBean;
import com.zenritec.sdk.lib.account.persistence.AccountPersistenceUtil;
import com.zenritec.sdk.lib.network.NetTestSupport;
import com.zenritec.sdk.lib.widget.view.IHFormEditText;
import com.zenritec.sdk.module.account.callback.IHLoginDialogCallback;
import com.zenritec.sdk.module.account.constant.IHAccountLoginViewOrientationType;
import com.zenritec.sdk.module.account.dialog.IHLoginDialogManager;
import com.zenritec.sdk.module.account.lastlogin.IHLastLoginPortraitActivity;
import com.zenritec.sdk.module.account.mobile.PortraitMobileLoginActivity;
import com.zenritec.sdk.module.account.mobile.view.VerifyCodeEditText;
import com.zenritec.sdk.module.account.third.wxqr.IHAccountUIWXQRPortraitActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class LastAndThirdLoginScreenTest {
    private LoginScreens screens;

    @Before
    public void setUp() throws Exception {
        screens = new LoginScreens();
    }

    @Test
    public void lastMobileAccountLogsInWithOneTapAndTheLoginActionClosesTheScreen() throws Exception {
        // Logging in and out leaves this mobile number stored as the last account.
        AccountTestSupport.finish(AccountTestSupport.login(screens.host, "13800000040"));
        IHAccountComponent.getInstance().logout();

        // A mobile last account opens the mobile login screen with its number prefilled.
        Activity screen = screens.show(config(IHAccountLoginViewOrientationType.Portrait));
        assertEquals(PortraitMobileLoginActivity.class, screen.getClass());
        assertEquals("13800000040", ((IHFormEditText) view(screen, R.id.mobile_num)).getText());
        agreePrivacy(screen, R.id.mobile_login_privacy);
        // The one tap requests a code for the prefilled number.
        view(screen, R.id.login_or_rigister_btn).performClick();
        NetTestSupport.await(() -> screen.findViewById(R.id.verify_code_text) != null);
        ((VerifyCodeEditText) view(screen, R.id.verify_code_text)).getEditText().setText(AccountTestSupport.sentCode("13800000040"));
        NetTestSupport.await(() -> screens.result != null);
        // The screen has reported its ticket, but the login action has not been called yet.
        assertNull(screens.finished);

        // the game trades the ticket and tells the SDK: the login action closes the screens, calls the host back
        AccountTestSupport.finish(screens.result);
        // Lets the screen's closing and the host callback run.
        LoginScreens.idle();
        assertTrue(screen.isFinishing());
        assertEquals(0, screens.finished.getCode());
        // Finishing also clears the current login type.
        assertNull(IHAccountUIComponent.getInstance().getCurrentLoginType());
    }

    @Test
    public void lastWeChatAccountScreenLeadsToTheQrScreenWhichShowsTheFailure() throws Exception {
        AccountTestSupport.finish(AccountTestSupport.login(screens.host, "13800000041"));
        IHAccountComponent.getInstance().logout();
        // Switching the stored last account to channel 3 makes the screen offer that channel, as
        // the last_login_wx button text confirms.
        IHAccountBean last = AccountPersistenceUtil.getLastAccount();
        last.setChannelType("3");
        AccountPersistenceUtil.saveLastAccount(last);

        Activity screen = screens.show(config(IHAccountLoginViewOrientationType.Portrait));
        // A last account that is not mobile opens the last-login screen.
        assertEquals(IHLastLoginPortraitActivity.class, screen.getClass());
        Button oneTap = view(screen, R.id.btn_last_login_type);
        assertEquals(screen.getString(R.string.zenritec_sdk_module_account_last_login_wx), oneTap.getText().toString());
        agreePrivacy(screen, R.id.privacy_check_view);
        oneTap.performClick();

        // WeChat is not installed: its QR screen asks for the QR, and without the WeChat module it fails
        Activity qr = LoginScreens.open();
        assertEquals(IHAccountUIWXQRPortraitActivity.class, qr.getClass());
        // The QR screen shows its error container, and no login result reaches the host.
        assertEquals(View.VISIBLE, view(qr, R.id.load_qr_error_container).getVisibility());
        assertNull(screens.result);
    }

    @Test
    public void thirdPartyChannelWithoutItsModuleAnswersAndTheScreenStaysUsable() throws Exception {
        // The extra "4" adds a third-party channel; its icon is the first child of
        // third_login_layout.
        Activity screen = screens.show(config(IHAccountLoginViewOrientationType.Portrait, "4"));
        agreePrivacy(screen, R.id.mobile_login_privacy);
        ViewGroup icons = view(screen, R.id.third_login_layout);
        icons.getChildAt(0).findViewById(R.id.item_image).performClick();
        // the channel login starts 300 ms later
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        // The failure toast ends with the code in brackets, "(200002)".
        NetTestSupport.await(() -> toast() != null && toast().endsWith("(200002)"));
        // After the failure, the screen stays open and the mobile login still works: a number
        // enables the button.
        assertFalse(screen.isFinishing());
        ((IHFormEditText) view(screen, R.id.mobile_num)).setText("13800000042");
        assertTrue(view(screen, R.id.login_or_rigister_btn).isEnabled());
    }

    @Test
    public void promptDialogAnswersConfirmAndCancel() {
        // A one-element array lets the anonymous callback record which button answered.
        String[] answer = new String[1];
        IHLoginDialogCallback callback = new IHLoginDialogCallback() {
            @Override
            public void onConform() {
                answer[0] = "confirm";
            }

            @Override
            public void onCancel() {
                answer[0] = "cancel";
            }
        };
        // With a null title and null button texts, the dialog uses its default title, which is
        // checked against the string resource below.
        IHLoginDialogManager.INSTANCE.showDialog(screens.host, null, "Create it?", null, null, callback);
        Activity dialog = LoginScreens.open();
        assertEquals(screens.host.getString(R.string.zenritec_sdk_module_account_login_create_account_default_title),
                ((TextView) view(dialog, R.id.tv_title)).getText().toString());
        assertEquals("Create it?", ((TextView) view(dialog, R.id.tv_content)).getText().toString());
        // Confirm calls onConform and closes the dialog.
        view(dialog, R.id.btn_confirm).performClick();
        assertEquals("confirm", answer[0]);
        assertTrue(dialog.isFinishing());

        // A second dialog with its own texts; cancel calls onCancel.
        IHLoginDialogManager.INSTANCE.showDialog(screens.host, "Title", null, "No", "Yes", callback);
        Activity again = LoginScreens.open();
        view(again, R.id.btn_cancel).performClick();
        assertEquals("cancel", answer[0]);
    }
}
