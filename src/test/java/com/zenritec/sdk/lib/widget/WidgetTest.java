/*
 * The SDK's screen frame (toolbar title and back, loading/empty/error page states, activity registry),
 * its dialogs (BaseDialog, the loading dialog's countdown) and the phone form field, on the QR scanning
 * screen as the SDK opens it.
 */
package com.zenritec.sdk.lib.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.zenritec.sdk.lib.qrcode.ui.ScanningActivity;
import com.zenritec.sdk.lib.widget.dialog.BaseDialog;
import com.zenritec.sdk.lib.widget.dialog.IHLoadingDialog;
import com.zenritec.sdk.lib.widget.manage.IHActivityManager;
import com.zenritec.sdk.lib.widget.view.EmptyLayout;
import com.zenritec.sdk.lib.widget.view.IHFormEditText;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;

/**
 * Runs the SDK's shared widgets on a ScanningActivity that is built fresh for each test and
 * supplies the toolbar, the page-state layout and the activity registration these checks rely on.
 * Dialogs and form fields are created with that activity as their context. Idling the main looper
 * shows them, runs their clicks and advances the loading dialog's countdown.
 */
@RunWith(RobolectricTestRunner.class)
public class WidgetTest {

    private ActivityController<ScanningActivity> screen;

    @Before
    public void setUp() {
        screen = Robolectric.buildActivity(ScanningActivity.class).setup();
    }

    @Test
    public void screenFrameShowsPageStatesAndIsRegisteredWhileAlive() {
        ScanningActivity activity = screen.get();
        // Creating the screen is enough to register it, so it is the registry's top activity.
        assertSame(activity, IHActivityManager.getInstance().getTopActivity());
        List<String> clicks = new ArrayList<>();
        // The error state shows the empty layout with a reload button wired to the given listener.
        activity.setPageStatus(ContentViewManager.VIEW_STATUS_ERROR, v -> clicks.add("reload"));
        // The layout is read only after idling the main looper, so any change the state posted has
        // run.
        shadowOf(Looper.getMainLooper()).idle();
        View empty = activity.findViewById(R.id.el_empty_layout);
        assertEquals(View.VISIBLE, empty.getVisibility());
        assertEquals("Network error", ((TextView) empty.findViewById(R.id.tv_error_layout_title)).getText().toString());
        empty.findViewById(R.id.empty_reload_btn).performClick();
        assertEquals(List.of("reload"), clicks);
        activity.setPageStatus(ContentViewManager.VIEW_STATUS_LOADING);
        // The loading state reuses the same layout and switches it to its spinner.
        assertTrue(((EmptyLayout) empty).isLoading());
        assertEquals(View.VISIBLE, empty.findViewById(R.id.iv_loading).getVisibility());
        activity.setPageStatus(ContentViewManager.VIEW_STATUS_EMPTY);
        assertEquals("No data", ((TextView) empty.findViewById(R.id.tv_error_layout_content)).getText().toString());
        // The plain empty state shows no reload button.
        assertEquals(View.GONE, empty.findViewById(R.id.empty_reload_btn).getVisibility());
        ((EmptyLayout) empty).setShowType(EmptyLayout.TYPE_NO_DATA_ENABLE_CLICK); // no data, reload only
        assertEquals(View.VISIBLE, empty.findViewById(R.id.empty_reload_btn).getVisibility());
        assertEquals(View.GONE, empty.findViewById(R.id.empty_close_btn).getVisibility());
        // The normal state hides the layout again, which can only be seen after idling.
        activity.setPageStatus(ContentViewManager.VIEW_STATUS_NORMAL);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, empty.getVisibility());
        activity.setTitleText("Scan");
        assertEquals("Scan", activity.getTitleView().getText().toString());
        // android.R.id.home is the id the toolbar's back arrow reports.
        activity.onOptionsItemSelected(new RoboMenuItem(android.R.id.home)); // the toolbar's back
        assertTrue(activity.isFinishing());
        screen.pause().stop().destroy();
        // Destroying the screen removes it from the registry.
        assertNotSame(activity, IHActivityManager.getInstance().getTopActivity());
    }

    @Test
    public void dialogButtonCallsItsListenerAndCloses() {
        List<String> calls = new ArrayList<>();
        // Only a positive button is set, so the negative one stays hidden.
        BaseDialog dialog = new BaseDialog.Builder(screen.get()).setTitle("Title").setMessage("Message")
                .setPositiveButton("OK", (d, which) -> calls.add("ok"))
                .setOnDismissListener(d -> calls.add("dismiss")).show(false);
        shadowOf(Looper.getMainLooper()).idle();
        View root = dialog.getView();
        assertEquals("Message", ((TextView) root.findViewById(R.id.message_text)).getText().toString());
        assertEquals(View.GONE, root.findViewById(R.id.button_negative).getVisibility());
        // The click runs the listener first and then dismisses, so the dismiss listener fires
        // second.
        root.findViewById(R.id.button_positive).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("ok", "dismiss"), calls);
    }

    @Test
    public void loadingDialogClosesWhenItsCountdownEnds() {
        List<String> calls = new ArrayList<>();
        // The countdown is 3000 ms; when it ends, the dialog closes and the lambda runs, returning
        // Unit because it is called as a Kotlin function.
        IHLoadingDialog loading = IHLoadingDialog.create(screen.get())
                .showWithCountDown(false, null, null, 3000, () -> {
                    calls.add("timeout");
                    return Unit.INSTANCE;
                });
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(loading.isShowing());
        // Advancing the looper's clock by 3100 ms moves past the 3000 ms countdown.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3100));
        assertFalse(loading.isShowing());
        assertEquals(List.of("timeout"), calls);
    }

    @Test
    public void phoneFieldGroupsDigitsAndChecksTheirCount() {
        // inputStyle "0" gives the phone number form checked here.
        IHFormEditText phone = new IHFormEditText(screen.get(),
                Robolectric.buildAttributeSet().addAttribute(R.attr.inputStyle, "0").build());
        phone.setText("13812345678");
        // Eleven digits are shown grouped 3-4-4 as 138 1234 5678, while getText returns the digits
        // without spaces.
        assertEquals("138 1234 5678", phone.getEditText().getText().toString());
        assertEquals("13812345678", phone.getText());
        assertTrue(phone.checkValid());
        phone.setText("1381234");
        assertEquals("138 1234", phone.getEditText().getText().toString());
        // Seven digits are grouped as far as they reach and fail the count check.
        assertFalse(phone.checkValid());
    }

    @Test
    public void aFieldWithoutAnInputTypeTakesKeyboardInput() {
        IHFormEditText plain = new IHFormEditText(screen.get(), Robolectric.buildAttributeSet().build());
        // Without an inputStyle, the inner EditText still accepts text from the keyboard.
        assertTrue(plain.getEditText().onCheckIsTextEditor());
    }

    @Test
    public void digitsTypedIntoAPhoneNumberLandAtTheCaret() {
        IHFormEditText phone = new IHFormEditText(screen.get(),
                Robolectric.buildAttributeSet().addAttribute(R.attr.inputStyle, "0").build());
        type(phone, "1381234");
        assertEquals("138 1234", phone.getEditText().getText().toString());
        phone.getEditText().setSelection(4); // just after "138 "
        type(phone, "56");
        // The two digits go in at the caret and the grouping is redone over all nine digits: 138
        // 5612 34.
        assertEquals("138 5612 34", phone.getEditText().getText().toString());
        // The caret follows the inserted digits to index 6, just after "138 56", rather than
        // jumping to the end of the text.
        assertEquals(6, phone.getEditText().getSelectionStart());
    }

    private static void type(IHFormEditText field, String digits) {
        for (char c : digits.toCharArray()) {
            EditText input = field.getEditText();
            // Each digit is inserted at the current caret, as a keyboard would; Math.max turns a
            // selection start of -1, which means no selection, into an insert at the front.
            input.getText().insert(Math.max(0, input.getSelectionStart()), String.valueOf(c));
        }
    }
}
