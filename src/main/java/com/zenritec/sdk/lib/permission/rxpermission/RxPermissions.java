/* Runtime permission requests as an Observable: requestEach emits one Permission per name, at once for
 * those already held, and from the system's answer (through a headless RxPermissionsFragment) for the rest. */
package com.zenritec.sdk.lib.permission.rxpermission;

import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.Observable;

/**
 * Built on the activity whose permissions are checked and whose fragment manager hosts the request
 * fragment.
 */
public class RxPermissions {

    /**
     * The fragment is added under this tag and found again by it, so every instance on the same
     * activity shares one RxPermissionsFragment.
     */
    static final String TAG = RxPermissions.class.getName();

    private final FragmentActivity mActivity;

    public RxPermissions(FragmentActivity activity) {
        mActivity = activity;
    }

    /**
     * Names already held are emitted first, in argument order, then the others in their argument
     * order once the system answers. For example, requestEach(CAMERA, LOCATION) with only LOCATION
     * held emits LOCATION (granted, no rationale) at once, then CAMERA. When all names are held,
     * no fragment is created and no dialog is shown.
     */
    public Observable<Permission> requestEach(final String... permissions) {
        List<Observable<Permission>> list = new ArrayList<>();
        List<String> unrequested = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(mActivity, permission) == PackageManager.PERMISSION_GRANTED) {
                list.add(Observable.just(new Permission(permission, true, false)));
            } else {
                unrequested.add(permission);
            }
        }
        if (!unrequested.isEmpty()) {
            // All ungranted names go out in one system request.
            list.add(getFragment().request(unrequested.toArray(new String[0])));
        }
        // concat subscribes to each source only after the one before it completes, which keeps the
        // emission order.
        return Observable.concat(list);
    }

    private RxPermissionsFragment getFragment() {
        FragmentManager manager = mActivity.getSupportFragmentManager();
        RxPermissionsFragment fragment = (RxPermissionsFragment) manager.findFragmentByTag(TAG);
        if (fragment == null) {
            fragment = new RxPermissionsFragment();
            // commitNow attaches the fragment before request calls requestPermissions on it, and
            // findFragmentByTag finds it on the next call.
            manager.beginTransaction().add(fragment, TAG).commitNow();
        }
        return fragment;
    }
}
