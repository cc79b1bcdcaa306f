package jp.co.weltalin.android.ads

import jp.co.weltalin.android.ads.feedback.inbanner.ErrorPageListener

/**
 * エラーページに関する通知を受け取ります。
 */
class ErrorPageListenerImpl : ErrorPageListener
