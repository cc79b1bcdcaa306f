/*
 * Runs one runtime permission request through a headless fragment and reports the outcome to the
 * fragment that started it. requestPermission checks the current grant, then adds an instance that
 * carries the permission in its arguments and has the caller as its target fragment. onCreate
 * reads the permission back, and onActivityCreated issues the request. onRequestPermissionsResult
 * maps the result onto the target's granted, denied or permanently denied callback and then
 * removes the fragment.
 */
package jp.co.weltalin.android.news.app.fragment.dialog;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

/**
 * パーミッションの許諾ダイアログを表示するクラス
 */
public class PermissionRequestFragment extends Fragment {

    /**
     * Tag under which the headless fragment is added.
     */
    private static final String TAG = "tag_" + PermissionRequestFragment.class.getSimpleName();
    private String permission;

    public interface PermissionResultListener {
        void onPermissionGranted();
        void onPermissionDenied();
        void onPermissionDeniedPermanently();
    }

    /**
     * パーミッションを確認し、プロンプトの表示を試みます
     * targetが PermissionResultListener を実装しない場合、IllegalArgumentException が発生します
     * @param target
     * @param permission
     * @return プロンプトの表示を試行したら true /許可済みの場合 false / targetのContextが取得できない場合 falseとなります
     */
    public static boolean requestPermission(@NonNull Fragment target, @NonNull String permission) {
        // This check runs first, so a non-listener target throws even when the permission is
        // already granted.
        if (!(target instanceof PermissionResultListener)) {
            throw new IllegalArgumentException("Error! This Fragment is not implements OnRequestResultListener.");
        }

        Context context = target.getActivity();
        if (context == null) {
            return false;
        }
        // Fine location counts as granted when either location permission is held, so no prompt
        // appears if only coarse location is granted.
        if (permission.equals(Manifest.permission.ACCESS_FINE_LOCATION)) {
            int fineReadPermissionState = context.checkSelfPermission(permission);
            int coarseReadPermissionState = context.checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION);
            if (coarseReadPermissionState == PackageManager.PERMISSION_GRANTED ||
                    fineReadPermissionState == PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        } else {
            int readPermissionState = context.checkSelfPermission(permission);
            if (readPermissionState == PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }

        // The permission travels in the arguments so it survives re-creation. The target fragment
        // link is how the result finds its listener.
        PermissionRequestFragment fragment = new PermissionRequestFragment();
        Bundle arguments = new Bundle();
        arguments.putString("key_permissions", permission);
        fragment.setArguments(arguments);
        fragment.setTargetFragment(target, 0);

        FragmentManager fm = target.getFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.add(fragment, TAG);
        // commitAllowingStateLoss lets the add go through even after the activity's state has been
        // saved.
        ft.commitAllowingStateLoss();
        return true;
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // A restored instance skips the request, so the user is not asked a second time after
        // re-creation.
        if (savedInstanceState != null) {
            return;
        }

        // The request code records whether a rationale was due before asking: 255 if so, 240 if
        // not. Example: on the first request the flag is false, giving 240; after one denial it
        // turns true, so the next request uses 255.
        final int requestCode;
        if (shouldShowRequestPermissionRationale(permission)) {
            requestCode = 255;
        } else {
            requestCode = 240;
        }
        if (Manifest.permission.ACCESS_FINE_LOCATION.equals(permission)) {
            // ACCESS_FINE_LOCATION の場合は ACCESS_COARSE_LOCATIONも含める
            requestPermissions(
                    new String[]{permission, Manifest.permission.ACCESS_COARSE_LOCATION}, requestCode);
        } else {
            requestPermissions(new String[]{permission}, requestCode);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        permission = getArguments().getString("key_permissions");
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (getTargetFragment() instanceof PermissionResultListener) {
            PermissionResultListener listener = (PermissionResultListener) getTargetFragment();
            if (requestCode == 240 || requestCode == 255) {
                // In general only the first result, the requested permission, is checked. For fine
                // location any granted entry, fine or coarse, counts.
                boolean isGrant = grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED;
                // ACCESS_FINE_LOCATION の場合はいずれかが許可されていれば許可とみなす
                if (permission.equals(Manifest.permission.ACCESS_FINE_LOCATION)) {
                    for (int result : grantResults) {
                        if (result == PackageManager.PERMISSION_GRANTED) {
                            isGrant = true;
                            break;
                        }
                    }
                }
                if (isGrant) {
                    listener.onPermissionGranted();
                } else {
                    // A denial under 240 with no rationale due afterwards is reported as
                    // permanent. A first-ever denial makes the rationale flag true, so it is
                    // reported as a plain denial instead.
                    if (requestCode == 240 && !shouldShowRequestPermissionRationale(permission)) {
                        listener.onPermissionDeniedPermanently();
                    } else {
                        listener.onPermissionDenied();
                    }
                }
            }
        }
        // The fragment removes itself after every result, even when the target is not a listener
        // or the request code is not one of its own.
        FragmentManager fm = getFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.remove(this);
        ft.commitAllowingStateLoss();

    }

}
