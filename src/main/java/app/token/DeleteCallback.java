package app.token;

/**
 * トークン削除処理完了通知用コールバックインターフェース
 * 削除処理完了を受け取る関数はこのインターフェースの onDeleted とする
 */
@FunctionalInterface
public interface DeleteCallback {
    /**
     * Called once when a deletion run ends, including on timeout.
     */
    void onDeleted();
}
