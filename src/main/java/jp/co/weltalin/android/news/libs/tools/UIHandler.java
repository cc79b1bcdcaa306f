/*
 * Delivers data or error codes to a listener on the main thread. dispatchData and dispatchError
 * pack an action code (1 for data, 2 for an error) and a payload into a Bundle, then post a
 * Message to a Handler bound to the main Looper, whose handleMessage calls onData or onError.
 * Nothing is posted when the listener is null or the disabled flag is set. Delivery always goes
 * through the message queue, so the listener runs later even when a dispatch is made on the main
 * thread.
 */
package jp.co.weltalin.android.news.libs.tools;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.io.Serializable;

/**
 * UIスレッドにアクションを通知するハンドラ
 */
@Deprecated
public class UIHandler <E> {

    @Deprecated
    public interface UIHandlerListener <E> {
        /**
         * データを受け取る。
         * @param data データ
         */
        void onData(E data);

        /**
         * エラーレスポンスを受け取る。
         * @param code エラーコード
         */
        void onError(int code);
    }

    private final String tag = getClass().getName();

    private final UIHandlerListener<E> listener;

    private final Handler handler = new Handler(Looper.getMainLooper()) {

        @Override
        public void handleMessage(Message msg) {

            // A Bundle without "action" reads as 0, which matches neither branch, so the message
            // is dropped.
            final int action = msg.getData().getInt("action");

            if (action == 1) {
                try {
                    @SuppressWarnings("unchecked")
                    ActionData<E> actionData = (ActionData<E>) msg.getData().getSerializable("data");
                    listener.onData(actionData.getData());
                } catch (Exception e) {
                    RennoZo.logException(e);
                    listener.onError(-10);
                }
            } else if (action == 2) {
                int code = msg.getData().getInt("code");
                listener.onError(code);
            }
        }
    };

    /**
     * When true, both dispatch methods return without posting; the constructor starts it as false.
     */
    private boolean disabled;

    public UIHandler (UIHandlerListener<E> pListener) {
        listener = pListener;
        disabled = false;
    }

    /**
     * リスナーへデータを通知する。
     * @param data データ
     */
    public void dispatchData(E data) {
        if (disabled) {

        } else if (listener == null) {

        } else {
            Bundle b = new Bundle();
            b.putInt("action", 1);
            b.putSerializable("data", new ActionData<E>(data));

            // obtainMessage takes a Message bound to this handler from the pool, and sendMessage
            // queues it for handleMessage.
            Message msg = handler.obtainMessage();
            msg.setData(b);
            handler.sendMessage(msg);
        }
    }

    /**
     * リスナーへエラーレスポンスを通知する。
     * @param errorCode エラーコード
     */
    public void dispatchError(int errorCode) {
        // The code is logged before the disabled and listener checks, so it is recorded even when
        // nothing is delivered. -11 writes two log lines, unlisted codes log "unknown error.", and
        // the original code is forwarded unchanged.
        switch (errorCode) {
            case -1:
                RennoZo.log(tag, "file load error.");
                break;
            case -2:
                RennoZo.log(tag, "network error.");
                break;
            case -3:
                RennoZo.log(tag, "http error.");
                break;
            case -4:
                RennoZo.log(tag, "timeout error.");
                break;
            //機内モードもTIMEOUT扱い、エラーメッセージは分けるが処理は同じ
            case -11:
                RennoZo.log(tag, "airplane mode error.");
                RennoZo.log(tag, "timeout error.");
                break;
            case -5:
                RennoZo.log(tag, "db error.");
                break;
            case -6:
                RennoZo.log(tag, "parse error.");
                break;
            case -7:
                RennoZo.log(tag, "no data error.");
                break;
            case -8:
                RennoZo.log(tag, "location error.");
                break;
            default:
                RennoZo.log(tag, "unknown error.");
                break;
        }

        if (disabled) {

        } else if (listener == null) {

        } else {
            Bundle b = new Bundle();
            b.putInt("action", 2);
            b.putInt("code", errorCode);

            Message msg = handler.obtainMessage();
            msg.setData(b);
            handler.sendMessage(msg);
        }
    }

    private class ActionData<E> implements Serializable {

        private static final long serialVersionUID = 1L;

        // シリアライズ時は Serializable 属性が付与されていないクラスのインスタンスをシリアライズしようとすると例外が発生する。
        // @Attention E には Serializable 属性が付与されたインスタンスを指定すること
        private final E _mData;

        public ActionData(E pData) {
            _mData = pData;
        }

        public E getData() {
            return _mData;
        }
    }
}
