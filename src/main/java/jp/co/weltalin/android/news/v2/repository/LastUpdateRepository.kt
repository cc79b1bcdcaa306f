/*
 * Keeps one timestamp in preferences. The same SettingKeys.commentSubmitTime value is used both as
 * the preferences name and as the key.
 */
package jp.co.weltalin.android.news.v2.repository

import app.context.ContextUtils
import jp.co.weltalin.android.news.config.SettingKeys
import jp.co.weltalin.android.news.libs.tools.Preferences
import jp.co.weltalin.android.news.v2.domain.LastUpdateStore

class LastUpdateRepository : LastUpdateStore {
    override fun load(): Long {
        // Returns 0 when save has never run.
        return Preferences(ContextUtils.getAppContext(), SettingKeys.commentSubmitTime).getLong(SettingKeys.commentSubmitTime, 0L)
    }

    override fun save() {
        // Records the current wall-clock time in epoch milliseconds.
        Preferences(ContextUtils.getAppContext(), SettingKeys.commentSubmitTime).putLong(SettingKeys.commentSubmitTime, System.currentTimeMillis())
    }
}
