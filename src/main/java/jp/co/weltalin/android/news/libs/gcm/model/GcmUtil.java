/*
 * Maps a push-notification type string to the color, icon and Activity used to show or open the
 * notification. Color and icon follow the same three-way rule ("extra" first, then disaster types
 * or "force", then everything else), so the two stay in step only when both are edited together.
 * resolveTargetActivity also looks at the article id, service and url of the received data to
 * choose between detail, browser and navigation screens.
 */
package jp.co.weltalin.android.news.libs.gcm.model;

import android.content.Context;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;

import jp.co.weltalin.android.news.R;
import jp.co.weltalin.android.news.activity.BrowserActivity;
import jp.co.weltalin.android.news.activity.DetailActivity;
import jp.co.weltalin.android.news.activity.DisasterDetailActivity;
import jp.co.weltalin.android.news.config.GCMConfig;
import jp.co.weltalin.android.news.libs.gcm.data.GCMReceiveData;
import jp.co.weltalin.android.news.v2.app.navigation.NavigationActivity;

public class GcmUtil {
    /**
     * <p>通知タイプへ対応する色を取得する</p>
     *
     * @param type 通知タイプ
     * @return 対応する色、タイプがイレギュラーならデフォルト色
     */
    public static int getColorForType(Context context, String type) {
        int id;
        // Calling equals on the literal keeps this comparison from throwing when type is null.
        if ("extra".equals(type)) {
            id = R.color.notification_extra;
        } else if (GCMConfig.DISASTER_TYPES.contains(type) || "force".equals(type)) {
            id = R.color.notification_alert;
        } else {
            id = R.color.notification_normal;
        }
        return ContextCompat.getColor(context, id);
    }

    /**
     * 通知タイプへ対応するアイコンを取得する。
     *
     * @param type 通知タイプ
     * @return 対応する通知アイコンのリソースID、タイプがイレギュラーならデフォルトアイコン
     */
    public static int getIconForType(String type) {
        int id;
        if ("extra".equals(type)) {
            id = R.drawable.ic_notify_extra;
        } else if (GCMConfig.DISASTER_TYPES.contains(type) || "force".equals(type)) {
            id = R.drawable.ic_notify_alert;
        } else {
            id = R.drawable.ic_notify_normal;
        }
        return id;
    }

    /**
     * 通知タイプに応じた遷移先のActivityを返す
     * @return DetailActivityかDisasterDetailActivityだったり
     */
    public static Class<?> resolveTargetActivity(GCMReceiveData receiveData) {
        Class<?> targetActivity;
        switch (receiveData.getType()) {
            case "extra":
                targetActivity = DetailActivity.class;
                break;
            case "selection_live":
                targetActivity = NavigationActivity.class;
                break;
            case "selection":
            case "generic":
                // The detail screen needs both article id and service; with only one of them the
                // url decides, so an article id with an empty service and a set url opens the
                // browser.
                if (!TextUtils.isEmpty(receiveData.getArticleId()) && !TextUtils.isEmpty(receiveData.getService())) {
                    targetActivity = DetailActivity.class;
                } else if (!TextUtils.isEmpty(receiveData.getUrl())) {
                    targetActivity = BrowserActivity.class;
                } else {
                    targetActivity = NavigationActivity.class;
                }
                break;
            case "force":
                if (!TextUtils.isEmpty(receiveData.getUrl())) {
                    targetActivity = BrowserActivity.class;
                } else {
                    targetActivity = NavigationActivity.class;
                }
                break;
            default:
                // A type not listed above opens DisasterDetailActivity when
                // GCMConfig.DISASTER_TYPES contains it, and the navigation screen otherwise.
                if (GCMConfig.DISASTER_TYPES.contains(receiveData.getType())) {
                    targetActivity = DisasterDetailActivity.class;
                    break;
                }
                targetActivity = NavigationActivity.class;
                break;
        }

        return targetActivity;
    }
}
