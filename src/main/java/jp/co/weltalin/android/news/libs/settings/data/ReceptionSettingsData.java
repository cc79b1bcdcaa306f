/*
 * Serializable bean with a single switch for showing the push dialog. The switch is false on a new
 * instance, and the class has no other logic.
 */
package jp.co.weltalin.android.news.libs.settings.data;

import java.io.Serializable;

/**
 * プッシュの受信方法の設定です(ロック中のプッシュダイアログ表示)。端末内にだけ保存されます。
 */
public class ReceptionSettingsData implements Serializable {

    private boolean pushDialogEnabled;

    public boolean isPushDialogEnabled() {
        return pushDialogEnabled;
    }

    public void setPushDialogEnabled(boolean pushDialogEnabled) {
        this.pushDialogEnabled = pushDialogEnabled;
    }
}
