/*
 * Internal class that implements RetryListener and declares no members of its own.
 */
package jp.co.weltalin.android.ads

import jp.co.weltalin.android.ads.feedback.inbanner.RetryListener

internal class InBannerFeedbackAdapter : RetryListener {
}
