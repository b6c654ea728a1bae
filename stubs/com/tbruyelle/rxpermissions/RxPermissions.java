// Stand-in for RxPermissions 0.9 for RxJava 1 (not served here): written from this project's callers.
package com.tbruyelle.rxpermissions;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;

/**
 * Asks the host for permissions. Below Android 6 every permission counts as granted. Otherwise
 * the ones not yet granted are requested from the activity, and each permission's state is read
 * again when the observable is subscribed to and again after the request.
 */
public class RxPermissions {
    private static final int REQUEST_CODE = 42;

    private final Activity mActivity;

    public RxPermissions(Activity activity) {
        mActivity = activity;
    }

    /**
     * Emits once: true when every permission is granted.
     */
    public Observable<Boolean> request(final String... permissions) {
        return requestEach(permissions)
                .toList()
                .map(list -> {
                    for (Permission permission : list) {
                        if (!permission.granted)
                            return false;
                    }
                    return true;
                });
    }

    /**
     * Emits one {@link Permission} per name, in order, then completes.
     */
    public Observable<Permission> requestEach(final String... permissions) {
        return Observable.defer(() -> {
            if (permissions == null || permissions.length == 0)
                return Observable.error(new IllegalArgumentException("RxPermissions.requestEach needs at least one permission"));
            List<String> missing = new ArrayList<>();
            for (String permission : permissions) {
                if (!isGranted(permission))
                    missing.add(permission);
            }
            if (!missing.isEmpty())
                ActivityCompat.requestPermissions(mActivity, missing.toArray(new String[0]), REQUEST_CODE);
            List<Permission> result = new ArrayList<>();
            for (String permission : permissions) {
                result.add(new Permission(permission, isGranted(permission)));
            }
            return Observable.from(result);
        });
    }

    private boolean isGranted(String permission) {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M
                || ContextCompat.checkSelfPermission(mActivity, permission) == PackageManager.PERMISSION_GRANTED;
    }
}
