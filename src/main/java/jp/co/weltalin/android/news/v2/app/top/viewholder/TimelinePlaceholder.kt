package jp.co.weltalin.android.news.v2.app.top.viewholder

/**
 * Empty marker class with no state or members.
 */
class TimelinePlaceholder
