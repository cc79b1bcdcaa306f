/*
 * Tracks voice-activity start and end detection across a stream of responses, reporting each of
 * them once.
 */
package jp.co.weltalin.android.yjvoice2.recognizer

import response.ResponseEnvelope
import jp.co.weltalin.android.yjvoice2.internal.apicaller.yjvoice2.voicedata.VoiceActivityEventType

internal class VadState{

    private var startDetected: Boolean = false
    private var endDetected: Boolean = false

    fun checkEndPoint(result: ResponseEnvelope?): Boolean{
        if (endDetected){
            //すでにendpoint検出してる場合は返さない
            return false
        }

        // A null response, or one without an end event, leaves the flag false, so detection can
        // still come later.
        endDetected = result?.getVoiceActivityEvents()?.any {
            it.getType() == VoiceActivityEventType.END_POINT_DETECTION
        } ?: false

        return endDetected
    }

    fun checkStartPoint(result: ResponseEnvelope?): Boolean{
        if (startDetected){
            //すでにstartpoint検出してる場合は返さない
            return false
        }

        startDetected = result?.getVoiceActivityEvents()?.any {
            it.getType() == VoiceActivityEventType.START_POINT_DETECTION
        } ?: false
        return startDetected
    }
}
