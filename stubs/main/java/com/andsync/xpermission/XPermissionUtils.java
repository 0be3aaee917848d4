/*
 * Stand-in for XPermission (com.andsync.xpermission, not served): runtime permission requests through
 * ActivityCompat, with the result handed to the listener registered for the request code.
 */
package com.andsync.xpermission;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.SparseArray;

import java.util.ArrayList;
import java.util.List;

/**
 * Stub of the permission helper: asks through ActivityCompat only for the permissions not yet
 * granted, and keeps the listener under its request code until a result has every permission
 * granted.
 */
public class XPermissionUtils {

    private static final SparseArray<OnPermissionListener> LISTENERS = new SparseArray<>();

    public interface OnPermissionListener {
        void onPermissionGranted();

        /**
         * @param alwaysDenied the user chose "don't ask again" for at least one of them
         */
        void onPermissionDenied(String[] deniedPermissions, boolean alwaysDenied);
    }

    public static void requestPermissions(Activity activity, int requestCode, String[] permissions,
                                          OnPermissionListener listener) {
        List<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        // When all are already granted, the listener is called at once and nothing is registered,
        // so no result ever arrives for this code.
        if (missing.isEmpty()) {
            listener.onPermissionGranted();
            return;
        }
        LISTENERS.put(requestCode, listener);
        ActivityCompat.requestPermissions(activity, missing.toArray(new String[0]), requestCode);
    }

    public static void requestPermissionsAgain(Activity activity, String[] permissions, int requestCode) {
        ActivityCompat.requestPermissions(activity, permissions, requestCode);
    }

    public static void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions,
                                                  int[] grantResults) {
        OnPermissionListener listener = LISTENERS.get(requestCode);
        if (listener == null) {
            return;
        }
        List<String> denied = new ArrayList<>();
        boolean alwaysDenied = false;
        for (int i = 0; i < permissions.length && i < grantResults.length; i++) {
            if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                denied.add(permissions[i]);
                alwaysDenied |= !ActivityCompat.shouldShowRequestPermissionRationale(activity, permissions[i]);
            }
        }
        if (denied.isEmpty()) {
            LISTENERS.remove(requestCode);
            listener.onPermissionGranted();
        } else {
            listener.onPermissionDenied(denied.toArray(new String[0]), alwaysDenied);
        }
    }
}
