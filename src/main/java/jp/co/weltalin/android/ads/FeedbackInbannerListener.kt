package jp.co.weltalin.android.ads

/**
 * フィードバックインバナーに関する通知を受け取るリスナーです。
 */
interface FeedbackInbannerListener
