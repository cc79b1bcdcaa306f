/*
 * Shows a push notification over the lock screen. A full-screen black view hides the app, and
 * LockPushDialogFragment displays the notification data taken from the launch intent. An
 * ACTION_USER_PRESENT receiver, registered in onCreate and unregistered in onDestroy, waits for
 * the device to be unlocked. When that broadcast arrives, the activity opens the notification's
 * target screen only if the dialog's onConfirm ran first, and it finishes either way. onResume
 * finishes at once when the device is not locked.
 */
package jp.co.weltalin.android.news.activity;

import analytics.AnalyticsTracker;

import android.app.KeyguardManager;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import jp.co.weltalin.android.news.app.fragment.dialog.LockPushDialogFragment;
import jp.co.weltalin.android.news.libs.detail.DetailBuilder;
import jp.co.weltalin.android.news.libs.gcm.data.GCMReceiveData;
import jp.co.weltalin.android.news.libs.gcm.model.GcmUtil;
import jp.co.weltalin.android.news.v2.app.navigation.DestinationSelector;
import jp.co.weltalin.android.news.v2.app.navigation.NavigationActivity;
import jp.co.weltalin.android.news.v2.app.topicsdetail.TopicsDetailActivity;
import jp.co.weltalin.android.news.v2.domain.VideoChannel;

public class PushDialogActivity extends FragmentActivity
        implements LockPushDialogFragment.Listener {

    private GCMReceiveData receiveData = null;
    /**
     * -1 matches the default used when reading the NOTIFICATION extra.
     */
    private int notificationId = -1;
    private boolean unlockedByUser;

    @Override
    public void onConfirm() {
        // Only records the choice; navigation waits until the unlock broadcast arrives.
        unlockedByUser = true;
    }

    @Override
    public void onClose() {
        // Clearing the flag stops this window from being shown over the lock screen once the
        // dialog is closed.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
    }

    /**
     * 画面を起動する.
     * @param context コンテキスト
     * @param gcmData GCMデータ
     * @param notificationId 通知ID
     */
    public static void start(Context context, GCMReceiveData gcmData, int notificationId) {
        if (context == null) {
            return;
        }
        Intent intent = new Intent();
        intent.putExtra("GCM", gcmData);
        intent.putExtra("NOTIFICATION", notificationId);
        intent.setClass(context, PushDialogActivity.class);
        // NEW_TASK lets the launch work from a non-activity context.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);

        // ロックを解除するまで黒いViewを表示しておく
        View view = new View(this);
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        // Opaque black ARGB, so nothing behind the dialog shows through while the device is
        // locked.
        view.setBackgroundColor(0xFF000000);
        setContentView(view);

        receiveData = (GCMReceiveData) getIntent().getSerializableExtra("GCM");
        notificationId = getIntent().getIntExtra("NOTIFICATION", -1);

        DialogFragment dialogFragment = LockPushDialogFragment.Companion.newInstance(receiveData);
        dialogFragment.show(getSupportFragmentManager().beginTransaction(), null);

        IntentFilter filter = new IntentFilter(Intent.ACTION_USER_PRESENT);
        // Must stay paired with the unregisterReceiver call in onDestroy.
        ContextCompat.registerReceiver(this, userPresentReceiver, filter, ContextCompat.RECEIVER_EXPORTED);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(userPresentReceiver);
    }

    @Override
    protected void onResume() {
        super.onResume();

        KeyguardManager keyguardManager = (KeyguardManager) getSystemService(Context.KEYGUARD_SERVICE);
        // A false result means no keyguard is active, so the lock-screen dialog has no purpose and
        // the activity closes.
        if (!keyguardManager.inKeyguardRestrictedInputMode()) {
            finish();
        }
    }

    private final BroadcastReceiver userPresentReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (isUnlockedByUser(PushDialogActivity.this)) {
                // ユーザー操作でアンロックされた場合は通知の遷移先へ遷移
                launchTargetScreenFromReceiver(PushDialogActivity.this);
            }

            // Finishes whether or not the target screen was opened, so unlocking without
            // confirming just dismisses the prompt.
            finish();
        }
    };

    private static boolean isUnlockedByUser(PushDialogActivity activity) {
        return activity.unlockedByUser;
    }

    private static void launchTargetScreenFromReceiver(PushDialogActivity activity) {
        activity.launchTargetScreen();
    }

    /**
     * Picks the destination from the push data. For a DetailActivity target, service "tpc" opens
     * topics detail and anything else opens article detail with the review-notification-count
     * option. For a NavigationActivity target of type "selection_live", it opens the Video
     * destination with the channel parsed from the push URL. Any other target is opened as its
     * resolved class with key_action_backbutton=1. Every intent gets the push data and
     * FROM_DIALOG=true.
     */
    private void launchTargetScreen() {
        Intent intent;
        Class<?> targetActivity = GcmUtil.resolveTargetActivity(receiveData);
        if (targetActivity == DetailActivity.class) {
            // 記事詳細画面
            if ("tpc".equals(receiveData.getService())) {
                // トピックス
                intent = TopicsDetailActivity.buildIntent(this, receiveData.getArticleId(), "", "notification");
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
            } else {
                // 通常記事
                Bundle bundle = new Bundle();
                bundle.putBoolean("option_review_notification_count", true);
                intent = DetailBuilder.create(this)
                        .setGcmData(receiveData)
                        .setOptions(bundle)
                        .setReferrer("notification")
                        .setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK)
                        .setShouldHomeUp(true)
                        .buildIntent();
            }
        } else {
            if (NavigationActivity.class == targetActivity && "selection_live".equals(receiveData.getType())) {
                // 動画画面のライブ視聴用チャンネル
                intent = new Intent(this, NavigationActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("destination", DestinationSelector.Destination.Video);
                intent.putExtra("channel", VideoChannel.from(receiveData.getUrl()));
            } else {
                // その他のアクティビティ
                intent = new Intent(getApplicationContext(), GcmUtil.resolveTargetActivity(receiveData));
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("key_action_backbutton", 1);
            }
        }
        // GCM データを書き込む
        intent.putExtra("gcmData", receiveData);
        // ダイアログアクティビティから起動したことを表す
        intent.putExtra("FROM_DIALOG", true);
        startActivity(intent);

        // 通知エリアの通知を消す
        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // Removes the tapped notification using the id from the launch intent; that id is -1 if
        // the extra was missing.
        notificationManager.cancel(notificationId);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Uses the push-specific session calls instead of the startSession/endSession pair the
        // other screens use.
        AnalyticsTracker.startPushSession(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        AnalyticsTracker.endPushSession(this);
    }
}
