/*
 * Decides from control data whether to show a forced-update or a notice dialog over the activity,
 * and handles that dialog's buttons and keys. refresh asks ControlClient for new data when the
 * cache is stale or when forced, and the result comes back through onSuccess. showCachedIfNeeded
 * runs the same check on the stored copy without a network call. showIfNeeded stores the chosen
 * item's URL and the forced flag in fields, which the two listener objects read later.
 */
package jp.co.weltalin.android.news.libs.info.model;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.view.KeyEvent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringDef;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import jp.co.weltalin.android.news.R;
import jp.co.weltalin.android.news.app.fragment.dialog.AlertDialogFragment;
import jp.co.weltalin.android.news.libs.db.ReadNoticeInfoTable;
import jp.co.weltalin.android.news.libs.info.data.ControlResponseData;
import jp.co.weltalin.android.news.libs.tools.AppUtil;

import api.ResultCallback;

public class DeviceControlManager implements ResultCallback<ControlResponseData> {

    private final FragmentActivity activity;
    private final ControlClient client;
    private final ReadNoticeInfoTable readNoticeTable;

    private boolean forced;
    private String updateUrl;
    private static final String appVersion;
    private static final String osVersion;
    static {
        appVersion = AppUtil.getVersionName();
        osVersion = Build.VERSION.RELEASE;
    }

    @Retention(RetentionPolicy.SOURCE)
    @StringDef({
            Type.FORCE,
            Type.NOTICE,
    })
    private @interface Type {
        String FORCE = "force";
        String NOTICE = "notice";
    }

    public DeviceControlManager(@NonNull FragmentActivity activity) {
        this.activity = activity;
        client = new ControlClient.Builder(activity).withListener(this).build();
        readNoticeTable = new ReadNoticeInfoTable(activity);
    }

    @Nullable
    @Type
    private String resolveType(@NonNull ControlResponseData data) {
        // A force item takes precedence: the notice is checked only when there is no force item or
        // the current versions fall outside its range.
        ControlResponseData.ControlItemData force = data.getForceUpdate();
        if (force != null) {
            // A bound passes when compareTo returns 0, so each limit is inclusive; the item
            // applies only when both the app and the OS version lie within their bounds.
            if (force.getMaxAppVersion().compareTo(appVersion) >= 0 &&
                    force.getMinAppVersion().compareTo(appVersion) <= 0 &&
                    force.getMaxOsVersion().compareTo(osVersion) >= 0 &&
                    force.getMinOsVersion().compareTo(osVersion) <= 0) {
                return Type.FORCE;
            }
        }
        ControlResponseData.ControlItemData notice = data.getNotification();
        if (notice != null) {
            if (notice.getMaxAppVersion().compareTo(appVersion) >= 0 &&
                    notice.getMinAppVersion().compareTo(appVersion) <= 0 &&
                    notice.getMaxOsVersion().compareTo(osVersion) >= 0 &&
                    notice.getMinOsVersion().compareTo(osVersion) <= 0) {
                // A notice whose id is already recorded as read yields null, which keeps it from
                // showing again.
                if (readNoticeTable.isNoticeRead(notice.getId())) {
                    return null;
                } else {
                    return Type.NOTICE;
                }
            }
        }
        return null;
    }

    /**
     * アプリの更新処理が必要かどうかを判定し、必要な場合はダイアログを表示します
     * @param controlInfo 判定に使用するデータ
     * @return 更新処理が必要な場合はtrue
     */
    private boolean showIfNeeded(@Nullable ControlResponseData controlInfo) {
        AlertDialogFragment fragment = (AlertDialogFragment) activity.getSupportFragmentManager()
                .findFragmentByTag("control_fragment");
        boolean needUpdate = false;
        // No dialog is started while one tagged control_fragment is still showing, so a refresh
        // result and the cached check cannot stack two dialogs.
        if (controlInfo != null && (fragment == null || !fragment.isShowing())) {
            final @Type String type = resolveType(controlInfo);
            if (type == null) {
                return false;
            }
            switch (type) {
                case Type.FORCE:
                    // updateUrl and forced must be set before showDialog, which reads updateUrl
                    // for the second button and whose listeners read both fields.
                    updateUrl = controlInfo.getForceUpdate().getUrl();
                    forced = true;
                    showDialog(controlInfo.getForceUpdate());
                    needUpdate = true;
                    break;
                case Type.NOTICE:
                    // The notice is marked read before it is displayed, so it is not offered again
                    // even if the dialog is dismissed.
                    readNoticeTable.markNoticeRead(controlInfo.getNotification().getId());
                    updateUrl = controlInfo.getNotification().getUrl();
                    forced = false;
                    showDialog(controlInfo.getNotification());
                    needUpdate = true;
                    break;
            }
        }
        return needUpdate;
    }

    /**
     * ダイアログ表示処理
     *
     * @param item 表示するデータ
     */
    private void showDialog(ControlResponseData.ControlItemData item) {
        FragmentManager fm = activity.getSupportFragmentManager();
        AlertDialogFragment fragment =
                AlertDialogFragment.createWithTitleAndMessage(item.getTitle(), item.getMessage());

        fragment.setPositiveText(activity.getResources()
                .getString(R.string.control_dialog_positive_button));
        // The negative button opens updateUrl, so it is offered only when there is a URL.
        if (!TextUtils.isEmpty(updateUrl)) {
            fragment.setNegativeText(activity.getResources()
                    .getString(R.string.control_dialog_negative_button));
        }

        fragment.setButtonListener(dialogCallback);
        fragment.setKeyListener(dialogListener);
        fragment.setCanceledOnTouchOutside(false);
        fragment.setDismissOnPause(false);

        FragmentTransaction ft = fm.beginTransaction();
        // showIfNeeded looks up this tag to detect a dialog that is still showing.
        ft.add(fragment, "control_fragment");
        ft.commitAllowingStateLoss();
    }

    private final AlertDialogFragment.KeyListener dialogListener = new AlertDialogFragment.KeyListener() {
        @Override
        public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
            // For a forced update, pressing back closes the activity and consumes the key.
            // Otherwise false leaves normal handling in place.
            if (!forced) {
                return false;
            }
            if (event.getAction() != KeyEvent.ACTION_DOWN) {
                return false;
            }
            if (keyCode != KeyEvent.KEYCODE_BACK) {
                return false;
            }
            if (!activity.isFinishing()) {
                activity.finish();
            }
            return true;
        }

        @Override
        public void onBackPressed(DialogInterface dialog) {
            if (!forced) {
                dialog.dismiss();
            } else {
                if (!activity.isFinishing()) {
                    activity.finish();
                }
            }
        }
    };

    private final AlertDialogFragment.ButtonListener dialogCallback = new AlertDialogFragment.ButtonListener() {
        @Override
        public void onPositiveClick(DialogInterface dialog) {
            // The positive button closes the activity only for a forced update; for a notice it
            // does nothing here.
            if (forced) {
                if (!activity.isFinishing()) {
                    activity.finish();
                }
            }
        }

        @Override
        public void onNegativeClick(DialogInterface dialog) {
            if (!TextUtils.isEmpty(updateUrl)) {
                // Opens the stored URL with an ACTION_VIEW intent, letting the system pick the app
                // that handles it.
                Uri uri = Uri.parse(updateUrl);
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(uri);
                activity.startActivity(intent);
            }
        }
    };

    @Override
    public void onSuccess(ControlResponseData data) {
        if (activity == null) return;
        showIfNeeded(data);
    }

    @Override
    public void onError(int errorCode) {

    }

    /**
     * Returns false when nothing is cached or no dialog applies.
     */
    public boolean showCachedIfNeeded() {
        return showIfNeeded(ControlCache.readCache(activity));
    }

    public void refresh(boolean force) {
        // Loads when the cache is older than five minutes or when force is true; otherwise this
        // call shows nothing.
        if (!ControlCache.isCacheFresh(activity) || force) {
            client.load();
        }
    }
}
