package jp.co.weltalin.android.yjvoice2.recognizer

/**
 * Thrown by VoiceRecognizer.start() when RECORD_AUDIO has not been granted.
 */
class PermissionNotGrantedException : IllegalStateException("Manifest.permission.RECORD_AUDIO must be granted")
