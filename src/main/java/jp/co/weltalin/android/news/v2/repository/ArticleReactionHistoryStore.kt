/*
 * Keeps the last-executed time of the article reaction history in its own preferences file, as a
 * TimestampStore.
 */
package jp.co.weltalin.android.news.v2.repository

import app.context.ContextUtils
import jp.co.weltalin.android.news.config.SettingKeys
import jp.co.weltalin.android.news.libs.tools.Preferences
import jp.co.weltalin.android.news.libs.tools.TimeUtil
import jp.co.weltalin.android.news.v2.domain.TimestampStore

class ArticleReactionHistoryStore(
	private val preferences: Preferences = Preferences(
		ContextUtils.getAppContext(),
		SettingKeys.articleReactionsHistory,
	),
) : TimestampStore {

	/**
	 * Returns 0 when no time has been saved yet.
	 */
	override fun load(): Long {
		return preferences.getLong(
			"article_reaction_history_last_executed_date",
			0L,
		)
	}

	/**
	 * Stores the start of that day rather than the exact time, so load returns a day boundary.
	 */
	override fun save(currentTime: Long) {
		preferences.putLong(
			"article_reaction_history_last_executed_date",
			TimeUtil.getStartOfDay(currentTime),
		)
	}
}
