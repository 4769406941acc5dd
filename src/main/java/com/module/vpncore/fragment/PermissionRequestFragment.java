package com.module.vpncore.fragment;

import android.app.Activity;
import android.content.Intent;
import android.net.VpnService;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

/**
 * A view-less fragment that asks for the VPN consent (VpnService.prepare) and reports the answer
 * once, then removes itself. When consent was already given it reports true at once.
 */
public class PermissionRequestFragment extends Fragment {
    private static final String TAG = "vpn_permission_request";
    private static final int REQUEST_CODE = 7001;

    private Callback callback;

    public interface Callback {
        void onResult(boolean permission);
    }

    public static void show(FragmentActivity activity, Callback callback) {
        PermissionRequestFragment fragment = new PermissionRequestFragment();
        fragment.callback = callback;
        activity.getSupportFragmentManager().beginTransaction().add(fragment, TAG).commitAllowingStateLoss();
    }

    public static void requestPermission(FragmentActivity activity, Callback callback) {
        show(activity, callback);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            return;
        }
        Intent intent = VpnService.prepare(requireContext());
        if (intent == null) {
            deliver(true);
        } else {
            startActivityForResult(intent, REQUEST_CODE);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE) {
            deliver(resultCode == Activity.RESULT_OK);
        }
    }

    private void deliver(boolean granted) {
        Callback result = callback;
        callback = null;
        getParentFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
        if (result != null) {
            result.onResult(granted);
        }
    }
}
