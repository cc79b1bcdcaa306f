/*
 * Helper for fragments that let the user pick an area from the current location. requestLocation()
 * checks which interfaces the fragment implements. If a GPS or network provider is enabled, it
 * shows a progress dialog while GeoAreaCodeClient resolves the area. Otherwise it asks for the
 * fine-location permission, or points the user to the system location settings. Results return to
 * the fragment through OnLocationListener. Both dialogs are added as child fragments under the
 * same tag.
 */
package jp.co.weltalin.android.news.libs.location;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import api.ResultCallback;
import jp.co.weltalin.android.news.R;
import jp.co.weltalin.android.news.app.fragment.dialog.AlertDialogFragment;
import jp.co.weltalin.android.news.app.fragment.dialog.PermissionRequestFragment;
import jp.co.weltalin.android.news.libs.settings.data.AreaSettingData;
import jp.co.weltalin.android.news.libs.settings.data.GeoAreaCodeData;
import jp.co.weltalin.android.news.libs.settings.model.GeoAreaCodeClient;

public class NewsLocationUtil {
    private static final String TAG = "TAG_" + NewsLocationUtil.class.getSimpleName();

    /**
     * 現在位置取得の為のダイアログ表示
     */
    private static void showLocationPicker(@NonNull final Fragment fragment) {
        // The progress dialog and the GeoAreaCodeClient are tied together: a client result
        // dismisses the dialog, and dismissing the dialog through its button, back, a key or
        // destruction cancels the client.
        View dialogView = LayoutInflater.from(fragment.getActivity()).inflate(R.layout.layout_progress_dialog, null, false);
        Resources res = fragment.getResources();

        // The cast relies on requestLocation() having checked that the fragment implements
        // OnLocationListener.
        final OnLocationListener listener = (OnLocationListener) fragment;
        final AlertDialogFragment dialog = AlertDialogFragment.createWithView(null, dialogView);
        dialog.setPositiveText(res.getString(R.string.alert_button_cancel));
        // Each outcome dismisses the dialog with state loss allowed and then forwards to the
        // fragment: a successful lookup becomes AreaSettingData, and an error passes its code on
        // unchanged.
        final GeoAreaCodeClient client = new GeoAreaCodeClient(fragment.getActivity(), new ResultCallback<GeoAreaCodeData>() {
            @Override
            public void onSuccess(GeoAreaCodeData data) {
                dialog.dismissAllowingStateLoss();
                listener.onAreaSelected(data.buildSettingData());
            }

            @Override
            public void onError(int errorCode) {
                dialog.dismissAllowingStateLoss();
                listener.onError(errorCode);
            }
        });

        // The positive button carries the cancel label, so pressing it cancels the lookup and
        // reports onCancel().
        dialog.setButtonListener(new AlertDialogFragment.ButtonListener() {
            @Override
            public void onPositiveClick(DialogInterface dialog) {
                dialog.dismiss();
                client.cancel();

                listener.onCancel();
            }

            @Override
            public void onNegativeClick(DialogInterface dialog) {
                // Do nothing.
            }
        });

        dialog.setKeyListener(new AlertDialogFragment.KeyListener() {
            @Override
            public void onBackPressed(DialogInterface dialog) {
                dialog.dismiss();
                client.cancel();

                listener.onCancel();
            }

            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                dialog.dismiss();
                client.cancel();

                listener.onCancel();

                return true;
            }
        });

        // Cancelling when the dialog is destroyed keeps the lookup from running after its dialog
        // is gone.
        dialog.setDestroyListener(new AlertDialogFragment.DestroyListener() {
            @Override
            public void onDestroy() {
                client.cancel();
            }
        });

        client.cancel();
        client.start();
        // commitAllowingStateLoss lets the dialog be added even after the fragment's state was
        // saved, at the cost of it possibly being dropped on restore.
        FragmentTransaction trans = fragment.getChildFragmentManager().beginTransaction();
        trans.add(dialog, TAG);
        trans.commitAllowingStateLoss();
    }

    /**
     * 現在位置を取得します。
     * <p>現在値取得が無効で権限も得られない場合は、位置情報の設定画面へ誘導するダイアログを表示する。
     *
     * @param fragment PermissionRequestFragment.PermissionResultListener かつ OnLocationListener を実装したFragment。
     */
    public static void requestLocation(@NonNull Fragment fragment) {
        // Both listener interfaces are required, since later steps cast the fragment to each of
        // them. Any other fragment gets an IllegalArgumentException.
        if (!(fragment instanceof PermissionRequestFragment.PermissionResultListener)
                || !(fragment instanceof OnLocationListener)) {
            throw new IllegalArgumentException("This Fragment is not implements OnRequestResultListener or OnLocationListener.");
        }

        if (NewsLocation.isLocationEnabled(fragment.getActivity())) {
            // 現在値取得が有効（権限付与済み、2つProviderのいずれかが有効）の場合、取得を実行します。
            showLocationPicker(fragment);
        } else {
            // 現在値取得が無効
            if (PermissionRequestFragment.requestPermission(
                    fragment
                    , Manifest.permission.ACCESS_FINE_LOCATION
            )) {
                // 権限取得ダイアログを表示
                return;
            }

            // 権限付与不可の場合は設定へ誘導する
            showLocationSettingsDialog(fragment);
        }
    }

    /**
     * Shows a message dialog whose negative button opens the system location settings and whose
     * positive button only closes it.
     */
    public static void showLocationSettingsDialog(@NonNull final Fragment fragment) {
        Resources res = fragment.getResources();

        AlertDialogFragment dialog =
                AlertDialogFragment.createWithTitleAndMessage(
                        null, res.getString(R.string.tenki_top_search_error_message_enable_locationsettings)
                );
        dialog.setNegativeText(res.getString(R.string.tenki_top_list_dialog_go_to_setting));
        dialog.setPositiveText(res.getString(R.string.alert_button_cancel));

        dialog.setButtonListener(new AlertDialogFragment.ButtonListener() {
            @Override
            public void onPositiveClick(DialogInterface dialog) {
                // nothing.
            }

            @Override
            public void onNegativeClick(DialogInterface dialog) {
                //"設定"ボタンは設定画面を起動します。
                fragment.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
            }
        });

        // Back and any key event both just close the dialog. onKey consumes the event by returning
        // true.
        dialog.setKeyListener(new AlertDialogFragment.KeyListener() {
            @Override
            public void onBackPressed(DialogInterface dialog) {
                dialog.dismiss();
            }

            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // ダイアログを閉じる
                dialog.dismiss();
                return true;
            }
        });

        // Uses the same tag and state-loss-tolerant commit as the progress dialog.
        FragmentTransaction trans = fragment.getChildFragmentManager().beginTransaction();
        trans.add(dialog, TAG);
        trans.commitAllowingStateLoss();
    }

    /**
     * 選択された地点のデータを受け取るリスナー
     */
    public interface OnLocationListener {
        void onAreaSelected(AreaSettingData areaSettingData);

        void onCancel();

        void onError(int errorCode);
    }
}
