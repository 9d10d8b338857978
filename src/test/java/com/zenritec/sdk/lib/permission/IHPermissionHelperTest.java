/*
 * Runtime permissions through IHPermissionHelper on an SDK screen: a held permission answers at once,
 * the system's grant or denial of an asked one reaches the callback, and the explaining dialog's cancel.
 */
package com.zenritec.sdk.lib.permission;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Looper;

import com.zenritec.sdk.lib.permission.bean.IHPermissionBean;
import com.zenritec.sdk.lib.qrcode.ui.ScanningActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class IHPermissionHelperTest {

    private ScanningActivity screen;
    /**
     * Every call of the callback adds one line, so the count of lines is the count of calls.
     */
    private final List<String> answers = new ArrayList<>();

    @Before
    public void setUp() {
        // the scanning screen asks for the camera itself when it starts without it
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // setup() takes the screen through create, start and resume, so it is in a state to ask
        // for permissions.
        screen = Robolectric.buildActivity(ScanningActivity.class).setup().get();
    }

    @Test
    public void grantedAndDeniedPermissionsReachTheCallback() {
        // CAMERA is already held and RECORD_AUDIO is not.
        IHPermissionHelper.getInstance().requestPermissions(screen,
                new String[]{Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO}, this::record);
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity.PermissionsRequest asked = shadowOf(screen).getLastRequestedPermission();
        // Only the missing permission is asked of the system, since the held one needs no request.
        assertEquals(List.of(Manifest.permission.RECORD_AUDIO), List.of(asked.requestedPermissions));
        // The system's denial is sent back with the request's own code, so the helper can match it
        // to this request.
        screen.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        shadowOf(Looper.getMainLooper()).idle();
        // A single line means the held and the denied permission come back together in one call.
        assertEquals(List.of("android.permission.CAMERA=GRANTED, android.permission.RECORD_AUDIO=DENIED"), answers);
    }

    @Test
    public void cancellingTheExplanationReportsEveryPermissionAsUserCancel() {
        IHPermissionHelper.getInstance().requestPermissions(screen,
                new String[]{Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO}, "To record your voice", this::record);
        shadowOf(Looper.getMainLooper()).idle();
        androidx.appcompat.app.AlertDialog dialog = (androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Cancelling reports USER_CANCEL even for CAMERA, which was already held.
        assertEquals(List.of("android.permission.CAMERA=USER_CANCEL, android.permission.RECORD_AUDIO=USER_CANCEL"), answers);
    }

    /**
     * Every "name=status" pair is joined with ", ", so a held CAMERA and a denied RECORD_AUDIO
     * give "android.permission.CAMERA=GRANTED, android.permission.RECORD_AUDIO=DENIED".
     */
    private void record(List<IHPermissionBean> result) {
        List<String> each = new ArrayList<>();
        for (IHPermissionBean bean : result) each.add(bean.permissionName + "=" + bean.permissionStatus);
        answers.add(String.join(", ", each));
    }
}
