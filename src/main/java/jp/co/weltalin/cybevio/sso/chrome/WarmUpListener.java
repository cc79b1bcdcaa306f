/*
 * Callback pair that receives the result of a Custom Tabs warm-up.
 */
package jp.co.weltalin.cybevio.sso.chrome;

import java.util.EventListener;

// ChromeCustomTabsのウォームアップ結果を通知するリスナー
public interface WarmUpListener extends EventListener {

    void onReady();

    void onFailed();

}
