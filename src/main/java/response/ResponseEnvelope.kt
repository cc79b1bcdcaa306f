package response

import jp.co.weltalin.android.yjvoice2.internal.apicaller.yjvoice2.voicedata.VoiceActivityEventType

/**
 * One response of the recognition session: the result so far (none while nothing is recognized),
 * whether it is final, and the voice activity detected in the audio.
 */
class ResponseEnvelope(
    private val result: RecognitionResult? = null,
    private val finished: Boolean = false,
    private val voiceActivityEvents: List<VoiceActivityEvent>? = null,
) {
    fun getResult(): RecognitionResult? = result
    fun isFinished(): Boolean = finished
    fun getVoiceActivityEvents(): List<VoiceActivityEvent>? = voiceActivityEvents
}

class VoiceActivityEvent(private val type: VoiceActivityEventType? = null) {
    fun getType(): VoiceActivityEventType? = type
}

/**
 * alternatives are the n-best texts, best first; transcripts the filtered (NG-masked) texts;
 * segments the words of the best text with their times.
 */
class RecognitionResult(
    private val alternatives: List<Alternative>? = null,
    private val transcripts: List<Transcript>? = null,
    private val segments: List<Segment>? = null,
) {
    fun getAlternatives(): List<Alternative>? = alternatives
    fun getTranscripts(): List<Transcript>? = transcripts
    fun getSegments(): List<Segment>? = segments
}

class Alternative(
    private val text: String = "",
    private val pron: String = "",
    private val confidence: Double? = null,
) {
    fun getText(): String = text
    fun getPron(): String = pron
    fun getConfidence(): Double? = confidence
}

class Transcript(private val text: String? = null) {
    fun getText(): String? = text
}

class Segment(private val words: List<Word>? = null) {
    fun getWords(): List<Word>? = words
}

class Word(
    private val word: String = "",
    private val pron: String = "",
    private val startTime: Double? = null,
    private val endTime: Double? = null,
) {
    fun getWord(): String = word
    fun getPron(): String = pron
    fun getStartTime(): Double? = startTime
    fun getEndTime(): Double? = endTime
}
