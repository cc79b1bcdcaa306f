package jp.co.weltalin.android.voice.ui

import jp.co.weltalin.android.yjvoice2.recognizer.config.RecognizeDomain
import jp.co.weltalin.android.yjvoice2.recognizer.config.TextNormalizer

object RecognizerParams {

    /**
     * 音声認識モード (認識ドメイン)
     * 音声認識モードの切り替え
     */
    enum class Domain {
        /**
         * RecognizerConfig parcels these constants by ordinal, so add new ones only at the end.
         */
        SEARCH, TALK, CARNAVI, MAP, AUCTION, SHOPPING;

        /**
         * Yjvoice用のvalueのラッパー
         */
        fun toYjvoValue(): RecognizeDomain {
            // The when is exhaustive, so a new constant will not compile until it gets a mapping
            // here.
            return when (this) {
                SEARCH -> RecognizeDomain.VoiceSearch
                TALK -> RecognizeDomain.Dialogue
                CARNAVI -> RecognizeDomain.Carnavi
                MAP -> RecognizeDomain.Map
                AUCTION -> RecognizeDomain.Auction
                SHOPPING -> RecognizeDomain.Shopping
            }
        }
    }

    /**
     * 音声認識結果のフィルタ種類
     * フィルタの切り替え。
     */
    enum class Filter {
        /**
         * These are also parcelled by ordinal, so keep the existing order.
         */
        NORMAL, NUMBER, SENTENCE;

        /**
         * Yjvoice用のvalueのラッパー
         */
        fun toYjvoValue(): TextNormalizer {
            return when (this) {
                NORMAL -> TextNormalizer.Normal
                NUMBER -> TextNormalizer.Number
                SENTENCE -> TextNormalizer.Sentence
            }
        }
    }

    /**
     * These are parcelled by ordinal too, and RecognizerConfig starts with DEFAULT.
     */
    enum class QuerySegmentationMode {
        ON, OFF, DEFAULT
    }

    /**
     * 認識の続け方: 一言ごとに終わる (PHRASE) か、話し続ける間認識する (CONTINUOUS) か。
     * Parcelled by ordinal, so add new ones only at the end.
     */
    enum class Mode {
        PHRASE, CONTINUOUS
    }

    /**
     * NG語を伏せ字にする範囲: しない、画面表示のみ、画面表示と結果の両方。
     * Parcelled by ordinal, so add new ones only at the end.
     */
    enum class NgMaskedMode {
        NONE, SCREEN, SCREEN_AND_RESULT
    }

}
