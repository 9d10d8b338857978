/* Headless fragment that asks the system for permissions and hands each answer to the subject the
 * request of that permission waits on. */
package com.zenritec.sdk.lib.permission.rxpermission;

import android.content.pm.PackageManager;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import java.util.HashMap;
import java.util.Map;

import io.reactivex.Observable;
import io.reactivex.subjects.PublishSubject;

public class RxPermissionsFragment extends Fragment {

    /**
     * onRequestPermissionsResult ignores results that carry any other code.
     */
    private static final int PERMISSIONS_REQUEST_CODE = 42;

    /**
     * Waiting subjects keyed by permission name; an entry lives from request until its answer
     * arrives.
     */
    private final Map<String, PublishSubject<Permission>> mSubjects = new HashMap<>();

    /**
     * The subjects are registered before requestPermissions, so the result callback can find them.
     * The returned Observable emits in the order of the array, each value once its own subject
     * completes.
     */
    Observable<Permission> request(String[] permissions) {
        Observable<Permission>[] each = new Observable[permissions.length];
        for (int i = 0; i < permissions.length; i++) {
            PublishSubject<Permission> subject = PublishSubject.create();
            mSubjects.put(permissions[i], subject);
            each[i] = subject;
        }
        requestPermissions(permissions, PERMISSIONS_REQUEST_CODE);
        return Observable.concatArray(each);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode != PERMISSIONS_REQUEST_CODE) return;
        for (int i = 0; i < permissions.length; i++) {
            // remove gives each subject at most one answer; names with no waiting subject are
            // skipped.
            PublishSubject<Permission> subject = mSubjects.remove(permissions[i]);
            if (subject == null) continue;
            boolean granted = grantResults[i] == PackageManager.PERMISSION_GRANTED;
            // Rationale is only asked for denied names: denied without "don't ask again" gives
            // granted false and rationale true, and with it both are false.
            subject.onNext(new Permission(permissions[i], granted, !granted && shouldShowRequestPermissionRationale(permissions[i])));
            // Completing lets concatArray move on to the next permission's subject.
            subject.onComplete();
        }
    }
}
