/*
 * Privacy: the consent alerts (declined once, the hint; declined again, the exit; agreed, the
 * guest's record), the login/sign-up policy check dialog, the legal documents' URLs, and the privacy
 * centre opened from the JS bridge with its pages (a logged-in user downloads the info as an image).
 */
package com.zenritec.sdk.module.privacy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.navigation.fragment.NavHostFragment;

import com.obtevex.gogotown.GameStart;
import com.zenritec.sdk.lib.account.AccountTestSupport;
import com.zenritec.sdk.lib.network.NetTestSupport;
import com.zenritec.sdk.lib.router.IHRouter;
import com.zenritec.sdk.lib.router.message.IMessageComponent;
import com.zenritec.sdk.lib.webkit.ui.IHWebViewJSBridge;
import com.zenritec.sdk.module.privacy.callback.IHPrivacyCenterType;
import com.zenritec.sdk.module.privacy.ui.alert.PrivacyDescriptionActivity;
import com.zenritec.sdk.module.privacy.ui.alert.PrivacyDialogActivity;
import com.zenritec.sdk.module.privacy.ui.alert.PrivacyHintActivity;
import com.zenritec.sdk.module.privacy.ui.center.IHPortraitPrivacyCenterActivity;
import com.zenritec.sdk.module.privacy.ui.center.InfoManagementFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.security.Permission;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PrivacyTest {

    /** The consent alert as showPrivacyDialog opens it (this app, an overseas one, never needs it). */
    private static Activity alert(Class<? extends Activity> type) {
        // The alert is built from an explicit intent that carries a new_version extra of 3;
        // setup() then creates, starts and resumes it.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), type).putExtra("new_version", 3);
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    @Test
    public void decliningShowsTheHintAndDecliningAgainExits() {
        GameStart.game();
        List<String> actions = new ArrayList<>();
        // Collects every exit-app action the router sends, so the test can check that declining
        // twice sends it exactly once.
        IHRouter.INSTANCE.registerActionListener("ih_sdk_action_exit_app", (IMessageComponent.Listener) (action, result) -> actions.add(action));
        Activity description = alert(PrivacyDescriptionActivity.class);
        description.findViewById(R.id.privacy_alert_cancel).performClick();
        // Declining in the description starts the hint screen and finishes the description itself.
        Intent next = shadowOf(description).getNextStartedActivity();
        assertEquals(PrivacyHintActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(description.isFinishing());

        // The hint is built from the very intent the description started, so it gets whatever the
        // description put into it.
        Activity hint = Robolectric.buildActivity(PrivacyHintActivity.class, next).setup().get();
        // The previous security manager is kept so it can be restored in finally, whatever the
        // click does.
        SecurityManager before = System.getSecurityManager();
        // This manager allows every permission but turns System.exit into a SecurityException that
        // carries the status. The test can then see the exit from the second decline without the
        // JVM stopping.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        try {
            hint.findViewById(R.id.privacy_alert_cancel).performClick();
            // This is reached only if the click returned without calling System.exit.
            fail("no exit");
        } catch (SecurityException expected) {
            assertEquals("exit 0", expected.getMessage());
        } finally {
            System.setSecurityManager(before);
        }
        assertEquals(1, actions.size());
        // Besides trying to exit, the hint's decline started an intent for the home screen.
        assertEquals(Intent.CATEGORY_HOME, shadowOf(hint).getNextStartedActivity().getCategories().iterator().next());
    }

    @Test
    public void agreeingRecordsTheGuestsConsentSoItIsNotAskedAgain() {
        GameStart.game();
        // Before any answer nothing is recorded, so the consent dialog is still pending.
        assertFalse(IHPrivacyComponent.getInstance().isShowedPvcDialog());
        alert(PrivacyDescriptionActivity.class).findViewById(R.id.privacy_alert_confirm).performClick();
        assertTrue(IHPrivacyComponent.getInstance().isShowedPvcDialogForGuest());
        // Once the guest's consent is recorded, the component no longer asks for it.
        assertFalse(IHPrivacyComponent.getInstance().shouldShowPrivacyDialog());
    }

    @Test
    public void policyCheckDialogAnswersItsCallback() {
        GameStart.game();
        List<Boolean> answers = new ArrayList<>();
        // The form without an activity starts PrivacyDialogActivity from the application; the test
        // builds that activity from the started intent.
        IHPrivacyComponent.getInstance().showCheckPrivacyPolicyWithCompletion(answers::add);
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        Activity dialog = Robolectric.buildActivity(PrivacyDialogActivity.class, intent).setup().get();
        dialog.findViewById(R.id.btn_confirm).performClick();

        FragmentActivity screen = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // The form given a FragmentActivity shows a fragment instead. Idling the main looper lets
        // that fragment transaction commit before the fragment is read.
        IHPrivacyComponent.getInstance().showCheckPrivacyPolicyWithCompletion(screen, answers::add);
        shadowOf(Looper.getMainLooper()).idle();
        Fragment shown = screen.getSupportFragmentManager().getFragments().get(0);
        shown.requireView().findViewById(R.id.privacy_button_negative).performClick();
        // Confirming the dialog answered true and the fragment's negative button answered false,
        // in that order, through the same list.
        assertEquals(List.of(true, false), answers);
    }

    @Test
    public void legalDocumentsOfThisAppAreItsBrandsEnglishPages() {
        GameStart.game();
        IHPublicPrivacyApi privacy = IHPrivacyComponent.getInstance();
        // Each legal URL ends with this query: the configured app id and lang=en.
        String appId = "appid=" + com.zenritec.sdk.lib.utils.IHCoreConfig.INSTANCE.getAppId() + "&lang=en";
        // The overseas argument is tried as null, false and true, and each gives the same URLs, so
        // it changes nothing for this app.
        for (Boolean overseas : new Boolean[]{null, false, true}) {
            assertEquals("https://www.brand-alpha.example/privacy/en/privacy.html?" + appId, privacy.privacyURL(overseas));
            assertEquals("https://www.brand-alpha.example/terms/en/terms.html?" + appId, privacy.termsURL(overseas));
            assertEquals("https://www.brand-alpha.example/privacy/en/kids_privacy.html?" + appId, privacy.privacyKidsURL(overseas));
            assertEquals("https://www.brand-alpha.example/privacy/en/third.html?" + appId, privacy.thirdSDKPrivacyURL(overseas));
        }
        // This app has no purchase terms; the URL is an empty string, not null.
        assertEquals("", privacy.purchaseTermsURL());
        assertEquals("Privacy Policy", privacy.privacyURLTitle());
        assertEquals("Legal Terms and Privacy Center", privacy.privacyCenterTitle());
    }

    @Test
    public void privacyCentreOpensFromThePageAndNavigatesItsPages() throws Exception {
        FragmentActivity game = AccountTestSupport.start();
        // The user logs in first, because the download step later on needs a logged-in user.
        AccountTestSupport.finish(AccountTestSupport.login(game, "13800000091"));
        WebView page = new WebView(game);
        game.setContentView(page);
        IHWebViewJSBridge.attachWebView(game, page);
        IHWebViewJSBridge bridge = (IHWebViewJSBridge) shadowOf(page).getJavascriptInterface(IHWebViewJSBridge.JSBridgeName);
        // The user_info value is URL-encoded in the bridge URL; the centre's intent carries it
        // decoded.
        bridge.openURL("zenritec://bridge?action=show_privacy_center&user_info=name%3DAnna&syn=1", 0, "onAnswer");
        // Idling the main looper runs the bridge's work that starts the centre activity.
        shadowOf(Looper.getMainLooper()).idle();
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(IHPortraitPrivacyCenterActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("name=Anna", intent.getStringExtra("user_info"));

        FragmentActivity centre = Robolectric.buildActivity(IHPortraitPrivacyCenterActivity.class, intent).setup().get();
        // The centre's pages live in this NavHostFragment, so its NavController shows which page
        // is current.
        NavHostFragment host = (NavHostFragment) centre.getSupportFragmentManager().findFragmentById(R.id.zenritec_sdk_privacy_center_nav_host);
        centre.findViewById(R.id.zenritec_sdk_privacy_center_pim).performClick();
        // The click's navigation is posted to the main looper, so the looper is idled before the
        // destination is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(R.id.infoManagementFragment, host.getNavController().getCurrentDestination().getId());
        assertTrue(host.getChildFragmentManager().getPrimaryNavigationFragment() instanceof InfoManagementFragment);
        // an overseas app's page hides the push notice switch and asks the server nothing for it
        assertEquals(android.view.View.GONE, centre.findViewById(R.id.gl_push_info_container).getVisibility());

        // the app's handler hears what the user picked; the page gets it as ordinal + 1
        IHPrivacyComponent.getInstance().getInfoManagementCallback().IHPrivacyCenterBlock(IHPrivacyCenterType.ManageUserInfo);
        // ManageUserInfo arrives as type 3, its ordinal 2 plus 1. String.valueOf turns a missing
        // evaluation into "null", so the polling never calls contains on null.
        NetTestSupport.await(() -> String.valueOf(shadowOf(page).getLastEvaluatedJavascript()).contains("\"type\":3"));

        // a logged-in user downloads the info the page gave as an image into the gallery
        centre.findViewById(R.id.zenritec_sdk_privacy_center_download_pim).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The download page shows the same user_info text that the page passed through the bridge.
        assertEquals("name=Anna", ((TextView) centre.findViewById(R.id.zenritec_sdk_privacy_center_download_user_info)).getText().toString());
        centre.findViewById(R.id.zenritec_sdk_privacy_center_download).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Saving the image into the gallery is confirmed only by this toast text.
        assertEquals("Saved to the gallery", ShadowToast.getTextOfLatestToast());
    }
}
