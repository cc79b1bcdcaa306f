package jp.co.weltalin.android.yjvoice2.internal.recorder

/**
 * An AudioRecord call failed; [errorCode] is the negative status or state that it returned.
 */
class AudioRecordException(val errorCode: Int) : Exception("AudioRecord error: $errorCode")
