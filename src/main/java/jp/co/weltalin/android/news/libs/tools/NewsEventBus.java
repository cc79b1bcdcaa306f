/*
 * Delivers string-named events to registered observers on the main thread, in registration order.
 * A post from another thread is handed to the main looper, so its delivery happens later rather
 * than inside the post call.
 */
package jp.co.weltalin.android.news.libs.tools;

import android.os.Handler;
import android.os.Looper;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * アプリ内のイベント(文字列のキー)を登録済みのオブザーバーに通知します。通知はメインスレッドで行います。
 */
public class NewsEventBus {

    /**
     * イベントを受け取るオブザーバーです。
     */
    public interface NewsEventObservable {
        void onEvent(String eventName);
    }

    /**
     * Copy-on-write, so an observer may register or unregister during delivery while the running
     * loop keeps its snapshot.
     */
    private static final List<NewsEventObservable> observers = new CopyOnWriteArrayList<>();

    public static void register(NewsEventObservable observer) {
        // Duplicates are found by equals, so one observer is notified once per event.
        if (!observers.contains(observer)) {
            observers.add(observer);
        }
    }

    public static void unregister(NewsEventObservable observer) {
        observers.remove(observer);
    }

    public static void post(final String eventName) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            for (NewsEventObservable observer : observers) {
                observer.onEvent(eventName);
            }
        } else {
            new Handler(Looper.getMainLooper()).post(() -> post(eventName));
        }
    }
}
