/*
 * Stateless marker object; countDownReadArticle passes it to onScroll once no topic is missed.
 */
package jp.co.weltalin.android.news.v2.app.missedtopics

object MissedTopicsSingleton
