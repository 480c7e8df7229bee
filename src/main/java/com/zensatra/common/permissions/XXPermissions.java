/*
 * Checks a set of runtime permissions and, when any is missing, adds a headless PermissionFragment
 * that asks for them and reports to an OnPermission. Calls go with(activity), then
 * permission(...), then request(callback); request reads the array that permission stored, so
 * skipping permission fails. The fragment gets the array and the callback through its fields
 * before it is added, and it removes itself once the result arrives.
 */
package com.zensatra.common.permissions;

import android.app.Activity;
import android.app.Fragment;
import android.content.pm.PackageManager;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Asks Android for runtime permissions through a headless Fragment and answers exactly once. */
public class XXPermissions {
    public static final String TAG = "XXPermissions";
    private final Activity mActivity;
    private String[] mPermissions;

    private XXPermissions(Activity activity) { mActivity = activity; }

    public static XXPermissions with(Activity activity) { return new XXPermissions(activity); }

    public XXPermissions permission(String... permissions) {
        mPermissions = permissions;
        return this;
    }

    public void request(OnPermission callback) {
        for (String permission : mPermissions) {
            // One missing permission is enough: the fragment then asks for the whole array,
            // including ones already granted.
            if (mActivity.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                PermissionFragment fragment = new PermissionFragment();
                fragment.mPermissions = mPermissions;
                fragment.mCallback = callback;
                mActivity.getFragmentManager().beginTransaction().add(fragment, TAG).commitAllowingStateLoss();
                return;
            }
        }
        // All are already granted, so this answers at once, on the caller's thread, with isAll
        // true.
        callback.hasPermission(Arrays.asList(mPermissions), true);
    }

    public static class PermissionFragment extends Fragment {
        private String[] mPermissions;
        private OnPermission mCallback;

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            requestPermissions(mPermissions, 1);
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            List<String> granted = new ArrayList<>();
            List<String> denied = new ArrayList<>();
            // Starts true and is ANDed once per denied permission, so it stays true only if no
            // denied one wants a rationale; e.g. two denied, one of them with a rationale, gives
            // false.
            boolean never = true;
            for (int i = 0; i < permissions.length; i++) {
                if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                    granted.add(permissions[i]);
                } else {
                    denied.add(permissions[i]);
                    never &= !shouldShowRequestPermissionRationale(permissions[i]);
                }
            }
            // Any grant wins: one granted and one denied yields hasPermission([granted], false),
            // while empty result arrays yield noPermission([], true).
            if (!granted.isEmpty()) {
                mCallback.hasPermission(granted, denied.isEmpty());
            } else {
                mCallback.noPermission(denied, never);
            }
        }
    }
}
