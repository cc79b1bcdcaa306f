/*
 * Saves a chosen area into an area category after the user confirms in a dialog. showAreaDialog
 * builds the dialog and attaches the listener from createConfirmListener; the negative button,
 * labelled yes, decides whether to save. applyArea stores the data through AreaSettings, requests
 * a widget update and posts a device registration, in that order. After the yes button, the
 * hosting activity, if any, finishes with RESULT_OK.
 */
package jp.co.weltalin.android.news.libs.tools;

import base.CloseOnUpFragment;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;

import jp.co.weltalin.android.news.R;
import jp.co.weltalin.android.news.app.fragment.dialog.AlertDialogFragment;
import jp.co.weltalin.android.news.libs.gcm.model.DeviceRegisterClient;
import jp.co.weltalin.android.news.libs.settings.data.AreaSettingData;
import jp.co.weltalin.android.news.libs.settings.model.AreaSettings;
import jp.co.weltalin.android.news.v2.app.widget.WidgetJobIntentService;

public class AreaSettingUtil {

    /**
     * エリア設置確認用メッセージのID
     *
     * @param area　エリア種類
     * @return メッセージのリソースID
     */
    public static int getMessageResId(AreaSettings.Area area) {
        // Default message for any area not listed below, including BULK.
        int msg = R.string.area_confirm_area;
        switch (area) {
            case WEATHER_AND_ROUTE :
                msg = R.string.area_confirm_weather_transit;
                break;
            case NEWS_PREFECTURE1 :
            case NEWS_PREFECTURE2 :
                msg = R.string.area_confirm_prefecture;
                break;
        }
        return msg;
    }


    /**
     * 現在選択中のエリアを、エリア設定として一括保存
     *
     * @param context
     * @param currentAreaData 現在選択中のエリア
     */
    public static void applyBulkSetting(Context context,AreaSettingData currentAreaData) {
        applyArea(context, currentAreaData, AreaSettings.Area.BULK);
    }

    /**
     * 現在選択中のエリアを、引数の分類に該当しているか の設定として保存
     *
     * @param context
     * @param currentAreaData 現在選択中のエリア
     * @param area 分類
     */
    public static void applyArea(final Context context ,
                                    final AreaSettingData currentAreaData ,
                                    final AreaSettings.Area area) {
        // A null context skips the save, the widget update and the registration.
        if (context == null) return;

        AreaSettings.saveAreaData(context, currentAreaData, area);

        // Requested only after saveAreaData returns, so an update started here can read the new
        // area.
        WidgetJobIntentService.Companion.requestUpdate();

        new DeviceRegisterClient.Builder(context).build().post();

    }

    private static AlertDialogFragment.ButtonListener createConfirmListener(
            AreaSettingData currentAreaData,
            AreaSettings.Area area,
            CloseOnUpFragment fragment) {
        return new AlertDialogFragment.ButtonListener() {
            // The positive button is labelled OK and leaves both the settings and the activity
            // unchanged.
            @Override
            public void onPositiveClick(DialogInterface dialog) {
                // Do nothing
            }

            @Override
            public void onNegativeClick(DialogInterface dialog) {
                // Reads what is currently stored for this category so it can be compared with the
                // new choice.
                final AreaSettingData selectedAreaData = AreaSettings.getAreaData(fragment.getContext(), area);
                // ユーザーが自ら一括設定の地域を選択した場合
                if (area == AreaSettings.Area.BULK) {
                    // BULK is saved every time, even when the value has not changed.
                    applyArea(fragment.getContext(), currentAreaData, area);
                }
                // ユーザが選択した地域が、設定済みの地域と異なる場合
                else if (currentAreaData != null && !currentAreaData.equals(selectedAreaData)) {
                    // Reached only when the current choice is non-null and differs from the stored
                    // one; a null current choice saves nothing.
                    applyArea(fragment.getContext(), currentAreaData, area);
                }

                // The activity finishes with RESULT_OK whether or not anything was saved;
                // getActivity returns null once the fragment is detached, so that case is skipped.
                Activity activity = fragment.getActivity();
                if (activity != null) {
                    activity.setResult(Activity.RESULT_OK, null);
                    activity.finish();
                }
            }
        };
    }


    /**
     * 選択中地域のエリア分類への保存を確認するダイアログを表示
     *
     * @param currentAreaData 現在選択中の地域
     * @param area エリア分類
     * @param messageId 表示文言のリソースID
     * @param fragment 表示先の親Fragment
     */
    public static void showAreaDialog(
            AreaSettingData currentAreaData, AreaSettings.Area area,
            int messageId, CloseOnUpFragment fragment) {
        Resources r = fragment.getResources();
        // ユーザーが「はい」をタップしたときのコールバック
        AlertDialogFragment.ButtonListener confirmListener = createConfirmListener(currentAreaData, area, fragment);

        AlertDialogFragment dialogFragment =
                AlertDialogFragment.createWithTitleAndMessage(currentAreaData.getFullName(), r.getString(messageId));
        // The yes label sits in the negative slot, which is why saving happens in onNegativeClick.
        dialogFragment.setNegativeText(r.getString(R.string.area_dialog_button_yes));
        dialogFragment.setPositiveText(r.getString(R.string.dialog_ok));
        dialogFragment.setDismissOnPause(true);
        dialogFragment.setCanceledOnTouchOutside(false);
        dialogFragment.setButtonListener(confirmListener);

        dialogFragment.show(fragment.getChildFragmentManager().beginTransaction(), null);
    }
}
