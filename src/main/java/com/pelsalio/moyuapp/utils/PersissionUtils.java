/*
 * Splits a permission request in two steps. setPermissionList answers held permissions at once and
 * hands the missing ones to a RequestFragment. The fragment asks the system and reports each
 * result, then the final outcome, before removing itself. The listener is read once per request,
 * so setting another one later does not redirect a request already running.
 */
package com.pelsalio.moyuapp.utils;

import android.app.Activity;
import android.content.pm.PackageManager;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import java.util.ArrayList;
import java.util.List;

import me.weyye.hipermission.PermissionItem;

/**
 * Asks for runtime permissions and tells the PermissionInter set last. Permissions already held
 * answer at once; the others are requested from the system through a view-less fragment that
 * receives the result.
 */
public class PersissionUtils {

    private static final String TAG = "PersissionUtils";
    private static final int REQUEST_CODE = 4321;

    private static PermissionInter permissionInter;

    public static void setOnPermissionInter(PermissionInter inter) {
        permissionInter = inter;
    }

    /**
     * The activity must be a FragmentActivity, because the fragment is added through its support
     * manager. Example: three items with one already held give onGuarantee once, then a system
     * request for the other two.
     */
    public static void setPermissionList(Activity activity, List<PermissionItem> items) {
        PermissionInter inter = permissionInter;
        List<String> missing = new ArrayList<>();
        for (PermissionItem item : items) {
            if (ContextCompat.checkSelfPermission(activity, item.Permission) == PackageManager.PERMISSION_GRANTED) {
                if (inter != null) {
                    inter.onGuarantee();
                }
            } else {
                missing.add(item.Permission);
            }
        }
        // With nothing missing, onFinish follows the onGuarantee calls and no fragment is created.
        if (missing.isEmpty()) {
            if (inter != null) {
                inter.onFinish();
            }
            return;
        }
        RequestFragment fragment = new RequestFragment();
        fragment.inter = inter;
        fragment.permissions = missing.toArray(new String[0]);
        ((FragmentActivity) activity).getSupportFragmentManager().beginTransaction()
                .add(fragment, TAG).commitNowAllowingStateLoss();
    }

    /** Requests the permissions once attached and removes itself when the answer comes. */
    public static class RequestFragment extends Fragment {
        PermissionInter inter;
        String[] permissions;

        @Override
        public void onCreate(android.os.Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // Only setPermissionList sets these fields; a fragment re-created by the system after
            // a configuration change or process restart has them null, so it removes itself
            // without asking.
            if (permissions == null) {
                getParentFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
                return;
            }
            requestPermissions(permissions, REQUEST_CODE);
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, @NonNull String[] perms, @NonNull int[] grantResults) {
            if (requestCode != REQUEST_CODE) {
                return;
            }
            // An empty result, as when the request is interrupted, counts as not granted: no
            // per-permission callback fires and onClose is called.
            boolean all = grantResults.length > 0;
            for (int result : grantResults) {
                boolean granted = result == PackageManager.PERMISSION_GRANTED;
                all &= granted;
                if (inter != null) {
                    if (granted) {
                        inter.onGuarantee();
                    } else {
                        inter.onDeny();
                    }
                }
            }
            if (inter != null) {
                if (all) {
                    inter.onFinish();
                } else {
                    inter.onClose();
                }
            }
            // Removed after the callbacks so the fragment does not stay attached to the activity.
            getParentFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
        }
    }
}
