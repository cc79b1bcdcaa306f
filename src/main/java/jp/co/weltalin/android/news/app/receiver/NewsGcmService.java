/*
 * Handles a push message delivered through JobIntentService. onHandleWork parses the "news" extra
 * as JSON into GCMReceiveData, validates it and records arrival data in the push-receive
 * preferences. It then posts a notification only when both the app's per-type push setting and the
 * OS channel for that push are on. buildNotification assembles the notification, and
 * createContentIntent picks the screen a tap opens based on the push type. postNotification shows
 * it and, below Android Q, may also open a dialog over the lock screen. The workIntent field
 * carries the current intent so postNotification can complete the wakeful intent in its finally
 * block, while each early exit in onHandleWork completes it directly.
 */
package jp.co.weltalin.android.news.app.receiver;

import android.app.KeyguardManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.JobIntentService;
import androidx.core.app.NotificationCompat;
import androidx.legacy.content.WakefulBroadcastReceiver;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import image.ImageSize;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.List;

import app.analytics2.PushTracker;
import app.notification.settings.NotificationOSSettingsFactory;
import jp.co.weltalin.android.news.R;
import jp.co.weltalin.android.news.activity.DisasterDetailActivity;
import jp.co.weltalin.android.news.activity.PushDialogActivity;
import jp.co.weltalin.android.news.app.application.NewsApplication;
import jp.co.weltalin.android.news.config.GCMConfig;
import jp.co.weltalin.android.news.config.GcmTypeMapper;
import jp.co.weltalin.android.news.config.SettingKeys;
import jp.co.weltalin.android.news.libs.detail.DetailBuilder;
import jp.co.weltalin.android.news.libs.gcm.data.GCMArticleData;
import jp.co.weltalin.android.news.libs.gcm.data.GCMReceiveData;
import jp.co.weltalin.android.news.libs.gcm.model.GcmUtil;
import jp.co.weltalin.android.news.libs.settings.data.ReceptionSettingsData;
import jp.co.weltalin.android.news.libs.settings.model.PushSettings;
import jp.co.weltalin.android.news.libs.tools.RennoZo;
import jp.co.weltalin.android.news.libs.tools.Preferences;
import jp.co.weltalin.android.news.libs.ylogin.OldCybeVio;
import jp.co.weltalin.android.news.v2.app.navigation.DestinationSelector;
import jp.co.weltalin.android.news.v2.app.navigation.NavigationActivity;
import jp.co.weltalin.android.news.v2.app.newspaper.dialog.NewsPaperDialogActivity;
import jp.co.weltalin.android.news.v2.app.newspaper.view.NewspaperActivity;
import jp.co.weltalin.android.news.v2.app.topicsdetail.TopicsDetailActivity;
import jp.co.weltalin.android.news.v2.domain.NotificationChannelsKt;
import jp.co.weltalin.android.news.v2.domain.NewsPaperDialog;
import jp.co.weltalin.android.news.v2.domain.VideoChannel;

/**
 * GCM経由で通知を受信する際に利用するクラス。
 * JobIntentService経由で呼び出される前提。
 */
public class NewsGcmService extends JobIntentService {

    /**
     * Application-wide context taken from NewsApplication when the service instance is created;
     * the preference, settings and resource lookups below mostly go through it rather than through
     * the service itself.
     */
    private final Context appContext = NewsApplication.getInstance();
    /**
     * Set at the start of onHandleWork and read in postNotification's finally block, so it refers
     * to the work item currently being handled.
     */
    private Intent workIntent;

    /**
     * Runs the whole pipeline for one push: parse, validate, record to preferences, check
     * settings, then build and post. Every return path and the catch blocks call
     * completeWakefulIntent so the receiver's wake lock is released.
     */
    @Override
    protected void onHandleWork(@NonNull Intent intent) {
        workIntent = intent;

        GCMReceiveData data;
        try {
            Bundle extras = intent.getExtras();
            // A missing extras Bundle throws NullPointerException here, and so does a missing
            // "news" string, because Gson returns null for a null input and setScenarioId then
            // fails. Malformed JSON raises JsonSyntaxException; both cases are logged and end the
            // work.
            data = new Gson().fromJson(extras.getString("news"), GCMReceiveData.class);
            // An absent "_scenario_id" is stored as an empty string.
            data.setScenarioId(extras.getString("_scenario_id", ""));
        } catch (JsonSyntaxException | NullPointerException e) {
            RennoZo.printStackTrace(e);
            WakefulBroadcastReceiver.completeWakefulIntent(intent);
            return;
        }

        // check a push data
        if (!validate(appContext, data)) {
            // Only a null payload or an empty type reaches this exit; a zero id or null ticker,
            // title or text is merely logged by validate.
            WakefulBroadcastReceiver.completeWakefulIntent(intent);
            return;
        }

        // This bookkeeping runs before the push settings are checked, so it is recorded even when
        // no notification ends up being shown.
        Preferences preferences = new Preferences(appContext, SettingKeys.pushReceive);

        // store notification arrived time
        preferences.putLong(
                "timeline_first_load_after_notification_received", System.currentTimeMillis());

        // store latest extra item
        if ("extra".equals(data.getType())) {
            // The id is stored as a decimal string, so a zero id that passed validate is saved as
            // "0".
            preferences.putString("latest_extra_id", Integer.toString(data.getId()));
            preferences.putLong("latest_extra_time", System.currentTimeMillis());
        }

        // store latest article item
        if (GCMConfig.EMG_TYPES.contains(data.getType())) {
            // Emergency types from GCMConfig.EMG_TYPES only raise a flag, while every other type,
            // including "extra", updates latest_article_time.
            preferences.putBoolean("has_new_emg_push", true);
        } else {
            preferences.putLong("latest_article_time", System.currentTimeMillis());
        }

        // check push settings. 端末のプッシュ設定とアプリ側のタイプごとの設定を合わせてみてONなら通知
        boolean typeEnabled = new PushSettings(
                PushSettings.loadPushSettings(appContext, OldCybeVio.isLoggedIn(appContext)))
                .isTypeEnabled(data.getType());

        // The same channel id is set on the builder in buildNotification, so this check looks at
        // the channel the notification will actually be posted to.
        final String channelId = NotificationChannelsKt.notificationChannelId(data);
        boolean osChannelEnabled = NotificationOSSettingsFactory.notificationOSSettingsServiceFactory().enabled(channelId);

        // Both switches must be on; for example, a type enabled in the app whose channel is turned
        // off in system settings posts nothing and only completes the wakeful intent.
        if (typeEnabled && osChannelEnabled) {
            try {
                // load an icon bitmap
                Bitmap iconBitmap = loadBitmap(appContext, data.getThumbUrl(), true);
                // Only newspaper pushes fall back to a default large icon; other types with no
                // thumbnail URL or a failed download get no large icon at all.
                if ("newspaper".equals(data.getType()) && iconBitmap == null) {
                    iconBitmap = getDefaultIcon();
                }

                // create notification
                Notification notification = buildNotification(appContext, data, iconBitmap);

                // show notification
                postNotification(appContext, notification, data);

                // postNotification catches its own exceptions, so tracking runs once it returns,
                // whether or not the post itself succeeded.
                PushTracker.trackPushReceived(appContext, data);

            } catch (Exception e) {
                // Reached on failures in bitmap loading, notification building or tracking; the
                // wakeful intent is completed here because postNotification may not have run.
                WakefulBroadcastReceiver.completeWakefulIntent(intent);
                RennoZo.printStackTrace(e);
            }
        } else {
            WakefulBroadcastReceiver.completeWakefulIntent(intent);
        }
    }

    /**
     * GCMで渡ってきたデータのチェックを行う。
     * @param context Context
     * @param data GCM渡ってきたデータ
     *             typeは必須。id, ticker, title, textが空の場合はログのみ出力する。
     * @return bool ルールに適合していればtrue
     */
    private boolean validate(Context context, @Nullable GCMReceiveData data) {
        if (data == null) {
            RennoZo.error(getClass().getSimpleName(), "data is null.");
            return false;
        }
        if (TextUtils.isEmpty(data.getType())) {
            RennoZo.error(getClass().getSimpleName(), "type is required.");
            return false;
        }
        if (data.getId() == 0) {
            RennoZo.warning(getClass().getSimpleName(), "id is 0.");
        }
        // These are null checks only: an empty but non-null ticker, title or text passes without
        // any warning.
        if (data.getTicker() == null) {
            RennoZo.warning(getClass().getSimpleName(), "ticker is empty.");
        }
        if (data.getTitle() == null) {
            RennoZo.warning(getClass().getSimpleName(), "title is empty.");
        }
        if (data.getText() == null) {
            RennoZo.warning(getClass().getSimpleName(), "text is empty.");
        }
        return true;
    }

    /**
     * Gives the expanded notification the full push text; buildNotification uses this style for
     * every type except "newspaper".
     */
    private NotificationCompat.Style createBigTextStyle(@Nullable final GCMReceiveData data) {

        NotificationCompat.BigTextStyle bigTextStyle = new NotificationCompat.BigTextStyle();
        bigTextStyle.bigText(data.getText());

        return bigTextStyle;
    }

    /**
     * Downloads the image through URL.getContent on the worker thread and decodes it. Returns null
     * for an empty URL, an IOException (including a malformed URL) or data BitmapFactory cannot
     * decode. When scale is true, the result is resized by calculateScaledSize.
     */
    @Nullable
    private Bitmap loadBitmap(Context context, String url, boolean scale) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }

        Bitmap bitmap = null;
        try (InputStream input = (InputStream) new URL(url).getContent()) {
            BitmapFactory.Options opt = new BitmapFactory.Options();
            // decodeStream fills opt with outWidth and outHeight, which calculateScaledSize reads
            // to keep the aspect ratio.
            bitmap = BitmapFactory.decodeStream(input, null, opt);

            if (scale && bitmap != null) {
                ImageSize size = calculateScaledSize(context, opt);
                // The last argument turns off bilinear filtering for the resize.
                bitmap = Bitmap.createScaledBitmap(bitmap, size.getWidth(), size.getHeight(), false);
            }

        } catch (IOException ignored) { }

        return bitmap;
    }

    /**
     * Fits the image to the push_picture dimensions while keeping its aspect ratio. With a 100 px
     * width and 100 px height limit, a 400x200 image takes the width branch and becomes 100x50. A
     * 200x400 image takes the height branch and becomes 50x100, and a square 300x300 image also
     * takes that branch and becomes 100x100.
     */
    private static ImageSize calculateScaledSize(Context context, BitmapFactory.Options opt) {
        int h = opt.outHeight;
        int w = opt.outWidth;
        int lw = context.getResources().getDimensionPixelSize(R.dimen.push_picture_width);
        int lh = context.getResources().getDimensionPixelSize(R.dimen.push_picture_height);

        if (w > h) {
            // 幅を固定値にして、比率にあった高さを算出する
            return new ImageSize(lw, (int) ((float) h * lw / w));
        }
        // 高さを固定値にして、比率にあった幅を算出する
        return new ImageSize((int) ((float) w * lh / h), lh);
    }

    /**
     * Builds the expanded newspaper view from the wide image of the first article. A null data
     * object or an empty article list returns a style without a picture. A failed download falls
     * back to push_default_picture, so any push with at least one article shows a picture.
     */
    private NotificationCompat.Style createBigPictureStyle(
            final GCMReceiveData data, final String summaryText) {

        NotificationCompat.BigPictureStyle style = new NotificationCompat.BigPictureStyle();

        if (data == null) {
            return style;
        }

        List<GCMArticleData> list = data.getGCMArticleDataList();
        if (list == null || list.size() <= 0) {
            return style;
        }

        GCMArticleData article = data.getGCMArticleDataList().get(0);
        Bitmap bitmap = loadBitmap(appContext, article.getWide(), false);

        if (bitmap == null) {
            bitmap = getDefaultPicture();
        }

        style.bigPicture(bitmap);
        style.setBigContentTitle(data.getTitle());
        // Clearing the large icon for the expanded state hides the thumbnail from setLargeIcon
        // while the big picture is shown.
        style.bigLargeIcon((Bitmap) null);
        // The summary is the same text passed to setContentText, including the appended resource
        // string.
        style.setSummaryText(summaryText);

        return style;
    }

    /**
     * Newspaper pushes keep the default priority and get the big-picture style; all other types
     * get maximum priority and the big-text style.
     */
    @NonNull
    private Notification buildNotification(
            final Context context, final GCMReceiveData data, @Nullable final Bitmap iconBitmap) {

        // create builder
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context);

        // set priority
        if (!"newspaper".equals(data.getType())) {
            builder.setPriority(NotificationCompat.PRIORITY_MAX);
        }

        // set ticker
        builder.setTicker(data.getTicker());

        // set title
        builder.setContentTitle(data.getTitle());

        // set when
        builder.setWhen(System.currentTimeMillis());

        // clear the notification when the user touches it
        builder.setAutoCancel(true);

        // Must match the channel checked in onHandleWork, since on Android 8 and later that
        // channel's settings govern the notification.
        builder.setChannelId(NotificationChannelsKt.notificationChannelId(data));

        String text = data.getText();
        if ("newspaper".equals(data.getType())) {
            // Newspaper pushes append a string resource referenced by its numeric id, and a null
            // text is first replaced by an empty string so it is not concatenated as "null".
            text =  (text == null ? "" : text) + appContext.getString(2131952231);
        }
        builder.setContentText(text);

        if ("newspaper".equals(data.getType())) {
            builder.setStyle(createBigPictureStyle(data, text));
        } else {
            builder.setStyle(createBigTextStyle(data));
        }

        // set small icon
        builder.setSmallIcon(GcmUtil.getIconForType(data.getType()));

        // set accent color
        builder.setColor(GcmUtil.getColorForType(context, data.getType()));

        // set built large icon bitmap
        if (iconBitmap != null) {
            // Without a bitmap, no large icon is set.
            builder.setLargeIcon(iconBitmap);
        }

        //ロック中も見えるように
        builder.setVisibility(NotificationCompat.VISIBILITY_PUBLIC);
        // set content intent
        builder.setContentIntent(createContentIntent(context, data));

        // create notification object
        return builder.build();
    }

    /**
     * Maps the push type to the activity opened on tap and wraps it in a PendingIntent. Returns
     * null for an empty or unrecognised type, and buildNotification passes that null straight to
     * setContentIntent.
     */
    private PendingIntent createContentIntent(final Context context, final GCMReceiveData data) {
        final String type = data.getType();
        if (TextUtils.isEmpty(type)) {
            return null;
        }

        Intent intent;
        switch (type) {
            case "selection":
            case "generic":
            case "extra": {
                // put option for tracking to show a review notification count
                Bundle opt = new Bundle();
                opt.putBoolean("option_review_notification_count", true);
                // Within these three types, service "tpc" opens topics detail by article id, while
                // any other service opens news detail built from the whole push; the review-count
                // option is only passed on the DetailBuilder path.
                if ("tpc".equals(data.getService())) {
                    // generate topics detail activity intent
                    intent = TopicsDetailActivity.buildIntent(
                            context, data.getArticleId(), "", "notification");
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                } else {
                    // generate news detail activity intent
                    intent = DetailBuilder.create(context)
                            .setGcmData(data)
                            .setOptions(opt)
                            .setReferrer("notification")
                            .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP)
                            .setShouldHomeUp(true)
                            .buildIntent();
                }
                break;
            }
            case "selection_live":
                // generate destination video activity intent
                intent = new Intent(context, NavigationActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("destination", DestinationSelector.Destination.Video);
                // The video channel to show is derived from the push URL.
                intent.putExtra("channel", VideoChannel.from(data.getUrl()));
                break;
            // Opens the newspaper screen for the archive type carried in the push, with "push" as
            // the source label.
            case "newspaper":
                // generate newspaper activity intent
                intent = NewspaperActivity.createIntent(context,
                        data.getGCMArchiveData().getType(),
                        "push");
                break;
            default: {
                // Any remaining type opens disaster detail only if it is in EMG_TYPES; otherwise
                // the push gets no tap action.
                if (GCMConfig.EMG_TYPES.contains(type)) {
                    // generate disaster detail activity intent
                    intent = new Intent(context, DisasterDetailActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.putExtra("key_action_backbutton", 1);
                } else {
                    RennoZo.debug(getClass().getSimpleName(), "unknown push type. pushType=" + type);
                    return null;
                }
                break;
            }
        }
        // Every branch attaches the full push as "gcmData", which getReceiveData later reads back.
        // CLEAR_TOP is added on top of whatever flags the branch set.
        intent.putExtra("gcmData", data);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // The request code comes from GcmTypeMapper.getTypeCode, so pushes with the same code
        // share one PendingIntent. FLAG_CANCEL_CURRENT replaces the earlier one so the latest
        // push's extras are used, and the mutability flag must be stated explicitly from Android
        // 12.
        return PendingIntent.getActivity(
                context,
                GcmTypeMapper.getTypeCode(data),
                intent,
                PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    /**
     * Posts under GcmTypeMapper.getNotificationId, so a later push mapping to the same id replaces
     * the earlier notification. The finally block is where the success path of onHandleWork
     * completes the wakeful intent.
     */
    private void postNotification(final Context context, final Notification notification, final GCMReceiveData data) {
        final int notificationId = GcmTypeMapper.getNotificationId(data);
        try {
            // post notification
            NotificationManager manager =
                    (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            manager.notify(notificationId, notification);

            // ロック中のプッシュダイアログ表示はAndroid Q未満のみ
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                // A dialog opens only when the type is non-empty, the keyguard is restricting
                // input and the user has enabled push dialogs in the reception settings.
                KeyguardManager keyguardManager =
                        (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
                // load receive settings
                ReceptionSettingsData settings = PushSettings.loadReceptionSettings(context);
                // posted type
                final String type = data.getType();

                // when screen is locked and push dialog reception is set, start push dialog(also newspaper).
                if (!TextUtils.isEmpty(type)
                        && keyguardManager.inKeyguardRestrictedInputMode()
                        && settings.isPushDialogEnabled()) {
                    // generate intent
                    if ("newspaper".equals(type)) {
                        // Newspaper pushes open their own dialog built from a NewsPaperDialog and
                        // all other types use PushDialogActivity; both are given the id the
                        // notification was posted under.
                        appContext.startActivity(NewsPaperDialogActivity.buildIntent(
                                context, new NewsPaperDialog(data), notificationId));
                    } else {
                        PushDialogActivity.start(context, data, notificationId);
                    }
                }
            }
        } catch (Exception e) {
            RennoZo.printStackTrace(e);
        } finally {
            WakefulBroadcastReceiver.completeWakefulIntent(workIntent);
        }
    }

    /**
     * Queues the intent for this service under the fixed job id 0; JobIntentService later calls
     * onHandleWork on a background thread.
     */
    public static void enqueue(Context context, Intent intent) {
        JobIntentService.enqueueWork(context, NewsGcmService.class, 0, intent);
    }

    /**
     * Reads back the push that createContentIntent attaches as "gcmData"; the result is null when
     * the intent carries no such extra.
     */
    @Nullable
    public static GCMReceiveData getReceiveData(Intent intent) {
        return (GCMReceiveData) intent.getSerializableExtra("gcmData");
    }

    /**
     * Fallback large icon for newspaper pushes; the cast means the drawable resource must be a
     * BitmapDrawable.
     */
    private Bitmap getDefaultIcon() {
        return ((BitmapDrawable) appContext.getResources().getDrawable(R.drawable.feature_list_image_error)).getBitmap();
    }

    /**
     * Fallback big picture for when the first article's wide image cannot be loaded.
     */
    private Bitmap getDefaultPicture() {
        return ((BitmapDrawable) appContext.getResources().getDrawable(R.drawable.push_default_picture)).getBitmap();
    }
}
