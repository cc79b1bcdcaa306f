/*
 * Receives block-result notifications through BlockResultListener, declaring no behavior of its
 * own.
 */
package jp.co.weltalin.android.ads

import feedback.BlockResultListener

class BlockResultListenerImpl : BlockResultListener
