/*
 * Login screens: showLoginView opens the mobile screen the config asks for, with the
 * enabled login types; SMS login against the stand-in server (code typed in the code view, wrong code,
 * countdown); the privacy row; the UI config's colours and typeface.
 */
package com.zenritec.sdk.module.account;

import static com.zenritec.sdk.module.account.LoginScreens.agreePrivacy;
import static com.zenritec.sdk.module.account.LoginScreens.config;
import static com.zenritec.sdk.module.account.LoginScreens.toast;
import static com.zenritec.sdk.module.account.LoginScreens.view;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.zenritec.sdk.lib.account.AccountTestSupport;
import com.zenritec.sdk.lib.account.model.AccountErrorCode;
import com.zenritec.sdk.lib.network.NetTestSupport;
import com.zenritec.sdk.lib.utils.IHCoreConfig;
import com.zenritec.sdk.lib.widget.view.IHFormEditText;
import com.zenritec.sdk.module.account.bean.IHLoginConfig;
import com.zenritec.sdk.module.account.bean.IHLoginUIConfig;
import com.zenritec.sdk.module.account.mobile.LandScapeMobileLoginActivity;
import com.zenritec.sdk.module.account.mobile.LandScapeMobilePadDialogLoginActivity;
import com.zenritec.sdk.module.account.mobile.PortraitMobileHalfLoginActivity;
import com.zenritec.sdk.module.account.mobile.PortraitMobileLoginActivity;
import com.zenritec.sdk.module.account.mobile.view.VerifyCodeEditText;
import com.zenritec.sdk.module.account.constant.IHAccountLoginViewOrientationType;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/**
 * Runs under Robolectric, so activities, the main looper, toasts and the telephony service are
 * simulated, and each test gets its own application while static singletons carry over from
 * earlier tests.
 */
@RunWith(RobolectricTestRunner.class)
public class MobileLoginScreenTest {
    /**
     * Rebuilt before every test: it starts the host, clears the login component's state, the click
     * guard, toasts, the logged-in user and the stored last account, and records the host's result
     * and finish callbacks.
     */
    private LoginScreens screens;

    @Before
    public void setUp() throws Exception {
        // A fresh instance per test, so result and finished start null and no earlier test's last
        // account decides which screen opens.
        screens = new LoginScreens();
    }

    @Test
    public void showLoginViewOpensTheConfiguredScreenWithTheEnabledTypes() throws Exception {
        // The app channel is global config set before show, so it shapes the screen built next;
        // here "google" goes with the two third-party channels "3" and "4".
        IHCoreConfig.INSTANCE.setAppChannel("google");
        Activity portrait = screens.show(config(IHAccountLoginViewOrientationType.Portrait, "3", "4"));
        assertEquals(PortraitMobileLoginActivity.class, portrait.getClass());
        // One child per configured third-party channel: two channels, two children.
        assertEquals(2, ((ViewGroup) view(portrait, R.id.third_login_layout)).getChildCount());
        // email login is open to the "google" channel: the overseas entry shows
        assertEquals(View.VISIBLE, view(portrait, R.id.go_to_oversea_user_layout).getVisibility());

        IHCoreConfig.INSTANCE.setAppChannel("huawei");
        // Each call to show starts and builds a new screen, so one test can walk every orientation
        // in turn.
        assertEquals(LandScapeMobileLoginActivity.class, screens.show(config(IHAccountLoginViewOrientationType.Landscape)).getClass());
        Activity half = screens.show(config(IHAccountLoginViewOrientationType.PortraitHalf));
        assertEquals(PortraitMobileHalfLoginActivity.class, half.getClass());
        // With no third-party channels in the config, the third-party row is hidden rather than
        // left empty.
        assertEquals(View.GONE, view(half, R.id.third_login_layout).getVisibility());
        // a device with no phone radio is a pad: the dialog form
        TelephonyManager phone = (TelephonyManager) RuntimeEnvironment.getApplication().getSystemService(Context.TELEPHONY_SERVICE);
        // Set before the Dialog config is shown, so the screen is chosen with this phone type in
        // effect.
        shadowOf(phone).setPhoneType(TelephonyManager.PHONE_TYPE_NONE);
        assertEquals(LandScapeMobilePadDialogLoginActivity.class, screens.show(config(IHAccountLoginViewOrientationType.Dialog)).getClass());

        // a logged-in user gets no login view
        AccountTestSupport.finish(AccountTestSupport.login(screens.host, "13800000010"));
        // Returns false and starts nothing once a user is logged in.
        assertFalse(IHAccountUIComponent.getInstance().showLoginView(screens.host, null, null));
    }

    @Test
    public void smsLoginWithTheCodeTheServerSent() throws Exception {
        Activity screen = screens.show(config(IHAccountLoginViewOrientationType.Portrait));
        // Agreed first so the privacy prompt does not block the send.
        agreePrivacy(screen, R.id.mobile_login_privacy);
        IHFormEditText number = view(screen, R.id.mobile_num);
        View login = view(screen, R.id.login_or_rigister_btn);
        // Seven digits leave the button disabled; the full eleven-digit number enables it.
        number.setText("1380000");
        assertFalse(login.isEnabled());
        number.setText("13800000020");
        assertTrue(login.isEnabled());
        login.performClick();
        // The code view appears only after the server answers the send request, so the test polls
        // for it instead of idling once.
        NetTestSupport.await(() -> screen.findViewById(R.id.verify_code_text) != null);

        VerifyCodeEditText code = view(screen, R.id.verify_code_text);
        TextView resend = view(screen, R.id.resend_verify_code);
        // Advances the simulated main-looper clock two seconds so the resend countdown ticks; the
        // pattern accepts any count from 50 to 59, and resend stays disabled while it runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(resend.getText().toString().matches("Resend \\(5[0-9]s\\)"));
        assertFalse(resend.isEnabled());

        // Filling all six digits submits the code with no button press; a wrong code leaves the
        // result callback untouched.
        code.getEditText().setText("000000");
        // 201: the screen shows the SDK's own text for it
        String wrong = AccountErrorCode.getErrorMsg(201) + "(201)";
        // Polls the latest toast, since the server's error arrives asynchronously.
        NetTestSupport.await(() -> wrong.equals(toast()));
        assertNull(screens.result);

        // The code the server recorded for this number; entering it completes the login and fires
        // the result callback with a ticket.
        code.getEditText().setText(AccountTestSupport.sentCode("13800000020"));
        NetTestSupport.await(() -> screens.result != null);
        assertNotNull(screens.result.getTicket());
    }

    @Test
    public void uncheckedPrivacyBlocksLoginWithThePrompt() throws Exception {
        // Cast to FragmentActivity because the privacy prompt is looked for among its support
        // fragments.
        FragmentActivity screen = (FragmentActivity) screens.show(config(IHAccountLoginViewOrientationType.Portrait));
        ((IHFormEditText) view(screen, R.id.mobile_num)).setText("13800000030");
        // The privacy box is left unchecked on purpose.
        view(screen, R.id.login_or_rigister_btn).performClick();
        LoginScreens.idle();
        boolean prompt = false;
        // Any DialogFragment counts as the prompt; the loop ORs each fragment's check.
        for (Fragment f : screen.getSupportFragmentManager().getFragments()) {
            prompt |= f instanceof DialogFragment;
        }
        assertTrue("privacy prompt shown", prompt);
        // (also past the half second in which a second tap counts as a double click)
        Thread.sleep(600);
        // No code was requested while privacy was unchecked.
        assertNull(AccountTestSupport.sentCode("13800000030"));

        agreePrivacy(screen, R.id.mobile_login_privacy);
        view(screen, R.id.login_or_rigister_btn).performClick();
        // Once agreed, the same tap sends the code.
        NetTestSupport.await(() -> AccountTestSupport.sentCode("13800000030") != null);
    }

    @Test
    public void uiConfigColoursReachTheScreen() throws Exception {
        IHLoginUIConfig ui = new IHLoginUIConfig.Builder().setTitleTextColor(Color.RED)
                .setInputTextColors(Color.BLUE, Color.WHITE, Color.GRAY).setTypeface(Typeface.MONOSPACE).build();
        IHLoginConfig config = new IHLoginConfig.Builder().setOrientationType(IHAccountLoginViewOrientationType.Portrait)
                .setLoginUIConfig(ui).build();
        Activity screen = screens.show(config);
        assertEquals(Color.RED, ((TextView) view(screen, R.id.mobile_account_login_title)).getCurrentTextColor());
        // Of the three input colours only the first is checked: it becomes the text colour of the
        // number field.
        assertEquals(Color.BLUE, ((IHFormEditText) view(screen, R.id.mobile_num)).getEditText().getCurrentTextColor());
        // The typeface set in the UI config reaches the title as the very object passed in.
        assertEquals(Typeface.MONOSPACE, ((TextView) view(screen, R.id.mobile_account_login_title)).getTypeface());
    }
}
