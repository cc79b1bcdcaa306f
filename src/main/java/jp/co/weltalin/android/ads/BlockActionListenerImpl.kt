package jp.co.weltalin.android.ads

import jp.co.weltalin.android.ads.feedback.inbanner.BlockActionListener

/**
 * ユーザーが行った広告ブロックに関する通知を受け取ります。
 */
class BlockActionListenerImpl : BlockActionListener
