// Stand-in for RxPermissions (com.tbruyelle.rxpermissions2): asks the activity for missing permissions through a
// headless fragment and answers true when all are granted, read with ContextCompat.checkSelfPermission.
package com.tbruyelle.rxpermissions2;

import android.content.pm.PackageManager;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import io.reactivex.Observable;
import io.reactivex.subjects.SingleSubject;

public class RxPermissions {
    private static final String TAG = "RxPermissions";
    private final FragmentActivity activity;

    public RxPermissions(@NonNull FragmentActivity activity) {
        this.activity = activity;
    }

    public Observable<Boolean> request(String... permissions) {
        return Observable.defer(() -> {
            if (allGranted(permissions)) return Observable.just(true);
            FragmentManager fragments = activity.getSupportFragmentManager();
            PermissionsFragment fragment = (PermissionsFragment) fragments.findFragmentByTag(TAG);
            if (fragment == null) {
                fragment = new PermissionsFragment();
                fragments.beginTransaction().add(fragment, TAG).commitNow();
            }
            SingleSubject<Boolean> result = SingleSubject.create();
            // The fragment holds one pending subject, so a second request before the answer
            // replaces it and the first never emits, unlike RxPermissions, which keeps a subject
            // per permission.
            fragment.result = result;
            fragment.requestPermissions(permissions, 42);
            return result.toObservable();
        });
    }

    private boolean allGranted(String... permissions) {
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) return false;
        }
        return true;
    }

    public static class PermissionsFragment extends Fragment {
        SingleSubject<Boolean> result;

        @Override
        public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
            if (result == null) return;
            boolean granted = true;
            for (String permission : permissions) {
                granted &= ContextCompat.checkSelfPermission(requireContext(), permission) == PackageManager.PERMISSION_GRANTED;
            }
            SingleSubject<Boolean> pending = result;
            result = null;
            pending.onSuccess(granted);
        }
    }
}
