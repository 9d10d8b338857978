/*
 * What the login-screen tests share: showing the login view from a host activity the way a game does, the
 * screens it starts, their views, and the host's callbacks.
 */
package com.zenritec.sdk.module.account;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.CheckBox;

import androidx.fragment.app.FragmentActivity;

import com.obtevex.gogotown.bean.LoginInfoHolder;
import com.zenritec.sdk.lib.account.AccountTestSupport;
import com.zenritec.sdk.lib.model.FailMessage;
import com.zenritec.sdk.lib.persistence.sp.IHSpStorage;
import com.zenritec.sdk.lib.utils.IHViewUtils;
import com.zenritec.sdk.lib.thirdapi.model.ResultMessage;
import com.zenritec.sdk.module.account.base.IHBaseLoginActivity;
import com.zenritec.sdk.module.account.bean.IHLoginConfig;
import com.zenritec.sdk.module.account.constant.IHAccountLoginViewOrientationType;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.Arrays;

final class LoginScreens {
    final FragmentActivity host;
    ResultMessage result;
    FailMessage finished;

    LoginScreens() throws Exception {
        host = AccountTestSupport.start();
        // the component and the open-screen count outlive a test's application
        IHAccountUIComponent.getInstance().setCurrentLoginType(null);
        IHBaseLoginActivity.Companion.setLoginActivityCount(0);
        // so are the last click times of the double-click guard (the clock starts over in each test)
        Field clicks = IHViewUtils.class.getDeclaredField("lastClickTimeMap");
        clicks.setAccessible(true);
        clicks.set(null, null);
        ShadowToast.reset();
        // and so are the game's logged-in user and the last account (its channel picks the first screen)
        LoginInfoHolder.setLoginedUser(null);
        IHSpStorage.getInstance("zenritec_account_last").clear();
    }

    static IHLoginConfig config(IHAccountLoginViewOrientationType orientation, String... thirdChannels) {
        return new IHLoginConfig.Builder().setOrientationType(orientation)
                .setThirdChannels(Arrays.asList(thirdChannels)).build();
    }

    /** Shows the login view as a host does and opens the screen it starts. */
    Activity show(IHLoginConfig config) {
        boolean shown = IHAccountUIComponent.getInstance().showLoginViewWithConfig(host, config,
                r -> result = r, m -> finished = m);
        idle();
        return shown ? open() : null;
    }

    /** Builds the activity the last step started (as the system would). */
    static Activity open() {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull("no screen started", intent);
        try {
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            Activity activity = Robolectric.buildActivity(type, intent).setup().get();
            idle();
            return activity;
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static <T extends android.view.View> T view(Activity activity, int id) {
        idle();
        T view = activity.findViewById(id);
        assertNotNull(view);
        return view;
    }

    static void agreePrivacy(Activity activity, int rowId) {
        android.view.View row = view(activity, rowId);
        ((CheckBox) row.findViewById(R.id.cb_privacy)).setChecked(true);
    }

    static String toast() {
        idle();
        return ShadowToast.getTextOfLatestToast();
    }
}
