package jp.co.weltalin.android.ads

import jp.co.weltalin.android.ads.feedback.inbanner.ResultPageListener

/**
 * 回答結果画面に関する通知を受け取ります。
 */
class ResultPageListenerImpl : ResultPageListener
