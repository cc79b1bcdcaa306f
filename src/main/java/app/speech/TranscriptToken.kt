package app.speech

// 用于保存 transcript 中每个词的时间与发音
data class TranscriptToken(
    val word: String,
    val pron: String,
    val startTime: Double?,
    val endTime: Double?
)
