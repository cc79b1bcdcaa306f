package jp.co.weltalin.cybevio;

/**
 * Result of an asynchronous account action such as switching the yid.
 */
public interface ActionCallback {
    void onSuccess();

    void onFailure();
}
