/*
 * Static helpers used across the app: starting and refreshing the log library, testing and
 * launching intents, clipboard copy and text sharing, fixed app identity and version values,
 * orientation choice, and a dialog that leads to the app's system settings page. The class keeps
 * no state of its own; stored values come from Preferences and OrientationSetting. Major and minor
 * version numbers are derived by splitting the hard-coded version name.
 */
package jp.co.weltalin.android.news.libs.tools;

import analytics.LogInitializer;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.Uri;
import android.provider.Settings;
import android.view.KeyEvent;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.StringRes;
import androidx.core.app.ShareCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import java.util.List;

import jp.co.weltalin.android.news.R;
import jp.co.weltalin.android.news.app.fragment.dialog.AlertDialogFragment;
import jp.co.weltalin.android.news.config.PreferenceKeys;
import jp.co.weltalin.android.news.libs.settings.model.OrientationSetting;

public class AppUtil {

    /**
     * ログ用のCookieを生成します
     */
    public static void regenerateEiCookie(Context context) {
        LogInitializer.generateEiCookie(context);
    }

    /**
     * Starts the log library; later calls do nothing.
     */
    public static void initLibrary(Context context) {
        LogInitializer.start(context);
    }

    /**
     * 指定されたIntentに対応するアクティビティが存在するかチェックします。
     *
     * @param context コンテキスト
     * @param intent  アクティビティが存在するかチェックしたいIntent
     * @return true:アクティビティが存在する<br>false:アクティビティが存在しない
     */
    public static final boolean isIntentResolvable(Context context, Intent intent) {
        PackageManager packageManager = context.getPackageManager();
        // A flags value of 0 applies no extra match filtering, so any activity that can handle the
        // intent counts.
        List<ResolveInfo> list = packageManager.queryIntentActivities(intent, 0);

        // A null list is handled the same way as an empty one.
        if (list == null || list.size() <= 0) {
            return false;
        }

        return true;
    }

    /**
     * 引数文字列をクリップボードにコピーします
     *
     */
    public static final void copyToClipboard(Context context, String text) {
        ClipData.Item item = new ClipData.Item(text);
        // A single plain-text item under the label "copyText"; the toast confirms the copy after
        // the clip is set.
        ClipData clipData = new ClipData("copyText", new String[]{"text/plain"}, item);
        ClipboardManager clipboardManager = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        clipboardManager.setPrimaryClip(clipData);

        Resources r = context.getResources();
        Toast.makeText(context, r.getString(R.string.copy_complete), Toast.LENGTH_SHORT).show();
    }

    /**
     * アプリID取得
     */
    public static final String getAppId() {
        // Also used to build the package: URI in showPermissionAgainDialog and the App Indexing
        // base URI, so it must equal the installed package name for those to reach this app.
        return "jp.co.weltalin.android.news.senior";
    }

    /**
     * 初回起動時間取得
     * @param context コンテキスト
     * @return 初回起動時間 なければ0
     */
    public static long getDeviceLong(Context context) {
        // Reads the "device" preference file and returns 0 when no first-launch time was ever
        // stored.
        final Preferences prefs = new Preferences(context, "device");
        return prefs.getLong(PreferenceKeys.AppLaunchKeys.firstLaunchTime, 0);
    }

    /**
     * バージョンコード取得
     */
    public static final int getVersionCode() {
        return 276;
    }

    /**
     * アプリバージョン取得
     */
    public static final String getVersionName() {
        return "2.83.300";
    }

    /**
     * メジャーバージョン取得 (バージョン名の1つ目の数字)
     */
    public static int getVersionMajor() {
        // split takes a regex, so the dot is escaped to split on a literal dot: "2.83.300" gives
        // ["2","83","300"], so the major version is 2.
        return Integer.parseInt(getVersionName().split("\\.")[0]);
    }

    /**
     * マイナーバージョン取得 (バージョン名の2つ目の数字)
     */
    public static int getVersionMinor() {
        // Same split, taking index 1: "2.83.300" gives 83.
        return Integer.parseInt(getVersionName().split("\\.")[1]);
    }

    /**
     * 画面表示方向の判定
     * 向きの設定値で決まらない場合は端末の向きで判定する
     * @param context
     * @return true : 横表示<br>false : 縦表示
     */
    public static final boolean isLandscapeOrientation(Context context) {
        if (context == null) {
            // A null context is logged and treated as portrait.
            RennoZo.error(AppUtil.class.getSimpleName(), "Context is null");
            return false;
        }
        OrientationSetting orientationSetting = new OrientationSetting(context);
        // A stored setting of 2 forces landscape and 1 forces portrait; any other value falls back
        // to the device's current configuration.
        int orientation = orientationSetting.getOrientation();
        switch (orientation) {
            case 2:
                return true;

            case 1:
                return false;

            default:
                // Any orientation other than portrait, including undefined, counts as landscape.
                return context.getResources().getConfiguration().orientation != Configuration.ORIENTATION_PORTRAIT;
        }
    }

    // 固定リンクを開きます
    public static final boolean openUrl(Context context, String href) {
        Intent intent = new Intent();
        // 外部アプリ連携のときに別タスクとなるようにする
        if (!(context instanceof Activity)) {
            // Android requires FLAG_ACTIVITY_NEW_TASK when an activity is started from a
            // non-Activity context.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            String url = href;
            Uri uri = Uri.parse(url);
            intent.setAction(Intent.ACTION_VIEW).setData(uri);
            context.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException e) {
            Toast.makeText(context, R.string.no_link, Toast.LENGTH_SHORT).show();
            RennoZo.printStackTrace(e);
            return false;
        }
    }

    /**
     * テキストを共有する
     *
     * @param activity 動作のcaller
     * @param msg 送られるメッセージ
     */
    public static void shareText(Activity activity, String msg) {
        ShareCompat.IntentBuilder intentBuilder = ShareCompat.IntentBuilder.from(activity);
        intentBuilder.setText(msg);
        intentBuilder.setType("text/plain");
        // Opens the system chooser instead of a default share target.
        intentBuilder.startChooser();
    }

    /**
     * パーミッションを再度要求するダイアログを表示します
     *
     * @param fragment Fragment
     * @param messageId message ID
     */
    public static void showPermissionAgainDialog(@NonNull final Fragment fragment, @StringRes int messageId) {
        Resources r = fragment.getResources();
        // No title is given; the message comes from the caller's string resource.
        AlertDialogFragment permissionDialogFragment = AlertDialogFragment.createWithTitleAndMessage(null,
                r.getString(messageId));
        // The negative button, labelled as settings, opens this app's details page; the positive
        // button only dismisses.
        permissionDialogFragment.setNegativeText(r.getString(R.string.settings));
        permissionDialogFragment.setPositiveText(r.getString(R.string.dialog_ok));
        permissionDialogFragment.setButtonListener(new AlertDialogFragment.ButtonListener() {
            @Override
            public void onPositiveClick(DialogInterface dialog) {
                dialog.dismiss();
            }

            @Override
            public void onNegativeClick(DialogInterface dialog) {
                Intent i = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                        Uri.parse("package:" + getAppId()));
                fragment.startActivity(i);
            }
        });
        permissionDialogFragment.setKeyListener(new AlertDialogFragment.KeyListener() {
            @Override
            public void onBackPressed(DialogInterface dialog) {
                dialog.dismiss();
            }

            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Any key, not only back, dismisses the dialog, and returning true consumes the
                // key event.
                dialog.dismiss();
                return true;
            }
        });

        FragmentManager fragmentManager = fragment.getChildFragmentManager();

        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.add(permissionDialogFragment, "tag_permission_again_dialog");
        // commitAllowingStateLoss lets the dialog be added even after the host fragment's state
        // was saved; the dialog may be lost on restore.
        transaction.commitAllowingStateLoss();
    }
}
