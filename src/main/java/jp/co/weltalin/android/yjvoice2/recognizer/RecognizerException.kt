/*
 * Defines the recognizer's error kinds as one sealed family of unchecked exceptions: internal,
 * network, timeout, server and too-long-voice cases.
 */
package jp.co.weltalin.android.yjvoice2.recognizer

/**
 * Being sealed, a when over the subclasses can be exhaustive; each takes an optional cause, and
 * the server case can also carry a nullable status code.
 */
sealed class RecognizerException(cause: Throwable? = null) : RuntimeException(cause) {

    /**
     * ライブラリ内部のエラー
     */
    class InternalException constructor(cause: Throwable? = null)
        : RecognizerException(cause)

    /**
     * 通信のエラー
     */
    class NetworkException constructor(cause: Throwable? = null)
        : RecognizerException(cause)

    /**
     * サーバー通信のタイムアウト
     */
    class NetworkTimeoutException constructor(cause: Throwable? = null)
        : RecognizerException(cause)

    /**
     * サーバーのエラー
     */
    class ServerException constructor(val statusCode: Int? = null, cause: Throwable? = null)
        : RecognizerException(cause)

    /**
     * 音声入力が長すぎる場合のエラー
     */
    class VoiceTooLongException constructor(cause: Throwable? = null)
        : RecognizerException(cause)
}
