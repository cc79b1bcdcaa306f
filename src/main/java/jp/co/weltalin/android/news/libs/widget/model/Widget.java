/*
 * Keeps the widget-count cache and turns the stages of an RxJava topic-list load into broadcasts.
 * The static methods store one count per widget type in the cache preferences, and getCategory
 * reads the configured category through WidgetSettings. The nested callbacks match RxJava's
 * subscribe, success, error and complete signatures, and each sends one action intent through the
 * application context of its widget field. That field must therefore be set before the callback
 * runs.
 */
package jp.co.weltalin.android.news.libs.widget.model;

import android.content.Context;
import android.content.Intent;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;

import jp.co.weltalin.android.news.config.PreferenceKeys;
import jp.co.weltalin.android.news.config.SettingKeys;
import jp.co.weltalin.android.news.libs.category.data.CategoryData;
import jp.co.weltalin.android.news.libs.tools.Preferences;
import jp.co.weltalin.android.news.v2.domain.TopicsListService;

public class Widget {

    private final Context context;

    public Widget(Context context) {
        // Holding the application context rather than the caller's keeps this object from holding
        // on to an activity.
        this.context = context.getApplicationContext();
    }

    static Context getContext(Widget widget) {
        return widget.context;
    }

    /**
     * ウィジェットの情報を保存する
     *
     * @param count ウィジェットの数
     * @param context コンテキスト
     * @param type ウィジェットの種別 (1 / 2)
     */
    public static void savePreferenceValue(int count, Context context, int type) {
        Preferences preferences = new Preferences(context, SettingKeys.cache);
        // Type 2 is the list widget and 1 the plain one; any other type writes nothing.
        if (type == 2) {
            preferences.putInt(PreferenceKeys.getCacheListWidgetCountKey(), count);
        } else if (type == 1) {
            preferences.putInt(PreferenceKeys.getCacheWidgetCountKey(), count);
        }
    }

    /**
     * ウィジェットの数を取得
     *
     * @param context コンテキスト
     * @param type ウィジェットの種別 (1 / 2)
     */
    public static int getPreferenceValue(Context context, int type) {
        Preferences preferences = new Preferences(context, SettingKeys.cache);

        // Stays 0 for an unknown type, and 0 is also the default when no count has been saved.
        int value = 0;
        if (type == 2) {
            value = preferences.getInt(PreferenceKeys.getCacheListWidgetCountKey(), 0);
        } else if (type == 1) {
            value = preferences.getInt(PreferenceKeys.getCacheWidgetCountKey(), 0);
        }
        return value;
    }

    public CategoryData getCategory() {
        // Reads preferences anew on each call, so a change saved by WidgetSettings.saveSettings
        // shows up at once.
        return WidgetSettings.loadSettings(context).getCategory();
    }

    static class ListLoadedConsumer implements Consumer<TopicsListService.ListResponse> {
        Widget widget;

        @Override
        public void accept(TopicsListService.ListResponse listResponse) throws Exception {
            // Same action as CompleteAction, so receivers can't tell these two paths apart.
            Intent intent = new Intent("jp.co.weltalin.android.news.libs.widget.model.Widget.UPDATE_COMPLETE");
            Widget.getContext(this.widget).sendBroadcast(intent);
        }
    }

    static class ErrorConsumer implements Consumer<Throwable> {
        Widget widget;

        @Override
        public void accept(Throwable th) throws Exception {
            // Sent for any Throwable; the error itself is not put in the intent.
            Intent intent = new Intent("jp.co.weltalin.android.news.libs.widget.model.Widget.UPDATE_ERROR");
            Widget.getContext(this.widget).sendBroadcast(intent);
        }
    }

    /**
     * Completion path. It sends the same UPDATE_COMPLETE action as ListLoadedConsumer.
     */
    static class CompleteAction implements Action {
        Widget widget;

        @Override
        public void run() throws Exception {
            Intent intent = new Intent("jp.co.weltalin.android.news.libs.widget.model.Widget.UPDATE_COMPLETE");
            Widget.getContext(this.widget).sendBroadcast(intent);
        }
    }

    static class StartConsumer implements Consumer<Disposable> {
        Widget widget;

        @Override
        public void accept(Disposable disposable) throws Exception {
            // Sent as soon as the subscription starts, before any list or error arrives.
            Intent intent = new Intent("jp.co.weltalin.android.news.libs.widget.model.Widget.UPDATE_START");
            Widget.getContext(this.widget).sendBroadcast(intent);
        }
    }

}
