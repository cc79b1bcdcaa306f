/*
 * Lists six domain choices as plain enum constants with no data or behaviour of their own.
 */
package jp.co.weltalin.android.yjvoice2.recognizer.config

@Suppress("unused")
enum class RecognizeDomain {
    VoiceSearch,
    Dialogue,
    Carnavi,
    Map,
    Auction,
    Shopping
}
