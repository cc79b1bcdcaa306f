/*
 * Receives survey-result notifications through EnqueteResultListener, declaring no members itself.
 */
package jp.co.weltalin.android.ads

import feedback.EnqueteResultListener

class EnqueteResultListenerImpl : EnqueteResultListener
