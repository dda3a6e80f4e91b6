// Stand-in for TedPermission (stubs/): asks Android through a headless fragment, then reports.
package com.gun0912.tedpermission;

import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import java.util.ArrayList;
import java.util.List;

public class TedPermission {
    private final Context context;
    private String[] permissions = new String[0];
    private PermissionListener listener;

    private TedPermission(Context context) {
        this.context = context;
    }

    public static TedPermission with(Context context) {
        return new TedPermission(context);
    }

    public TedPermission setPermissions(String... permissions) {
        this.permissions = permissions;
        return this;
    }

    public TedPermission setPermissionListener(PermissionListener listener) {
        this.listener = listener;
        return this;
    }

    public void check() {
        List<String> notGranted = new ArrayList<>();
        for (String p : permissions) {
            if (ContextCompat.checkSelfPermission(context, p) != PackageManager.PERMISSION_GRANTED) {
                notGranted.add(p);
            }
        }
        if (notGranted.isEmpty()) {
            listener.onPermissionGranted();
            return;
        }
        // The context must be a FragmentActivity or the cast below fails; TedPermission itself
        // opens its own activity and takes any context.
        RequestFragment f = new RequestFragment();
        f.permissions = notGranted.toArray(new String[0]);
        f.listener = listener;
        ((FragmentActivity) context).getSupportFragmentManager().beginTransaction()
                .add(f, "TedPermission").commit();
    }

    public static class RequestFragment extends Fragment {
        String[] permissions;
        PermissionListener listener;

        public RequestFragment() {
        }

        @Override
        public void onCreate(android.os.Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            if (savedInstanceState == null) {
                requestPermissions(permissions, 4242);
            }
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] names, int[] results) {
            requireFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            if (listener == null) {
                return;
            }
            List<String> denied = new ArrayList<>();
            for (int i = 0; i < permissions.length; i++) {
                if (i >= results.length || results[i] != PackageManager.PERMISSION_GRANTED) {
                    denied.add(permissions[i]);
                }
            }
            if (denied.isEmpty()) {
                listener.onPermissionGranted();
            } else {
                // Reports the denials with no dialog; the library can show a denial message first.
                listener.onPermissionDenied(denied);
            }
        }
    }
}
