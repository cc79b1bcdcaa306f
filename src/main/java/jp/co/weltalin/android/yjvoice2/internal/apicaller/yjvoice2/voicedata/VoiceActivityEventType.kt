package jp.co.weltalin.android.yjvoice2.internal.apicaller.yjvoice2.voicedata

/**
 * Voice activity the server detects in the uploaded audio: where speech starts and where it ends.
 */
enum class VoiceActivityEventType {
    START_POINT_DETECTION,
    END_POINT_DETECTION,
}
