/*
 * Declares an empty singleton object that holds no members or state.
 */
package jp.co.weltalin.android.news.v2.app.missedtopics

object MissedTopicsPreviews
