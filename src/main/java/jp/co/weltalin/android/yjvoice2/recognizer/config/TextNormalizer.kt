package jp.co.weltalin.android.yjvoice2.recognizer.config

/**
 * How recognised text is normalised: as is, with numbers as digits, or as sentences.
 */
enum class TextNormalizer {
    Normal,
    Number,
    Sentence,
}
