/*
 * Receives the fetched SharedData, or null when none was obtained.
 */
package app.token;

import jp.co.weltalin.cybevio.sdk.SharedData;

/**
 * トークン取得処理完了通知用コールバックインターフェース
 * 取得処理完了通知を受け取る関数はこのインターフェースの onResult とする
 */
@FunctionalInterface
public interface FetchCallback {
    void onResult(SharedData sharedData);
}
