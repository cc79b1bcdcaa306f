/*
 * Delivers integer-coded ad events to an AdActionListener on the main thread, as judged by
 * MainThreadRunner. The three send methods differ only in which extra argument they carry and fill
 * the rest with defaults. All of them funnel into dispatchAction, which runs performAction at once
 * or posts it. performAction then calls one listener method per code.
 */
package app.ad.action;

import android.content.Context;
import android.text.TextUtils;

import jp.co.weltalin.android.videoads.util.VideoAdsDefaults;

import common.MainThreadRunner;

import app.videoads.wrapper.VideoAdInfo;
import app.videoads.wrapper.AdActionListener;

public class AdActionDispatcher {

    public AdActionListener listener;

    public AdActionDispatcher(AdActionListener uiListener) {
        listener = uiListener;
    }

    // 呼び出し元がメインスレッドならそのまま、そうでなければメインスレッドで実行する
    private void dispatchAction(Context context, final int type, final String msg, final boolean value, final VideoAdInfo info) {
        if (listener == null) {
            return;
        }

        if (MainThreadRunner.isMainThread(context)) {
            performAction(type, msg, value, info);
        } else {
            // The parameters are final so this anonymous Runnable can capture them, since it may
            // run after dispatchAction has returned.
            MainThreadRunner.post(new Runnable() {
                @Override
                public void run() {
                    performAction(type, msg, value, info);
                }
            });
        }
    }

    private void performAction(final int type, final String msg, final boolean value, final VideoAdInfo info) {
        // Checked again because a posted action runs later, and the public listener field may have
        // been cleared in between.
        if (listener == null) {
            return;
        }
        // Codes with no case here fall to default and have no effect.
        switch (type) {
            case 1:
                listener.onAdImpression();
                break;
            case 2:
                listener.onAdClosed();
                break;
            case 3:
                listener.onAdLinkDone();
                break;
            case 4:
                listener.onAdSkipped();
                break;
            case 5:
                listener.onSkipCountStart();
                break;
            case 6:
                listener.onAdSkip();
                break;
            case 7:
                listener.onWindowClose();
                break;
            case 8:
                // Code 8 needs a VideoAdInfo; sendAction and sendActionWithFlag pass null, so only
                // sendActionWithParams can reach onAdLink.
                if (info == null) {
                    return;
                }
                listener.onAdLink(info);
                break;
            case 9:
                listener.onAdStart();
                break;
            case 10:
                listener.onPlayCompleted();
                break;
            case 11:
                // Code 11 is dropped when the message is null or empty, so onAdError never
                // receives an empty string.
                if (TextUtils.isEmpty(msg)) {
                    return;
                }
                listener.onAdError(msg);
                break;
            case 13:
                // Code 13 is the only case that reads value, so only sendActionWithFlag gives it a
                // real flag; the other send methods pass false.
                listener.onAudioMute(value);
                break;
            case 14:
                listener.onVolumeOn();
                break;
            default:
                break;
        }
    }

    public void sendAction(Context context, int type, String msg) {
        dispatchAction(context, type, msg, false, null);
    }

    public void sendActionWithParams(Context context, int type, VideoAdInfo info) {
        dispatchAction(context, type, VideoAdsDefaults.DEFAULT_MESSAGE, false, info);
    }

    public void sendActionWithFlag(Context context, int type, boolean value) {
        dispatchAction(context, type, VideoAdsDefaults.DEFAULT_MESSAGE, value, null);
    }

    public AdActionListener getListener() {
        return listener;
    }
}
