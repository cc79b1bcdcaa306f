package jp.co.weltalin.android.ads

import jp.co.weltalin.android.ads.feedback.inbanner.AnswerListener

/**
 * フィードバック画面の回答に関する通知を受け取ります。
 */
class AnswerListenerImpl : AnswerListener
