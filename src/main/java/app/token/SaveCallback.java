package app.token;

/**
 * トークン保存処理完了通知用コールバックインターフェース
 * 保存処理完了を受け取る関数はこのインターフェースの onDone とする
 */
@FunctionalInterface
public interface SaveCallback {
    /**
     * Called once when saving ends, including on timeout, null data or no bound service.
     */
    void onDone();
}
