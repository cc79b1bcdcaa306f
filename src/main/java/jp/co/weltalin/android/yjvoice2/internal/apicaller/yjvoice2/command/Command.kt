package jp.co.weltalin.android.yjvoice2.internal.apicaller.yjvoice2.command

/**
 * Commands to an open recognition session: Terminate asks for the final result of the audio sent
 * so far, Close ends the session.
 */
enum class Command(val value: String) {
    Terminate("terminate"),
    Close("close"),
}
