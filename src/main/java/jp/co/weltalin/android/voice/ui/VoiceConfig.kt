/*
 * Holds every setting a voice recognition UI needs (colours, hint texts, delays, window layout,
 * feature flags, jingle sound ids and a nested RecognizerConfig) and carries them between
 * components as a Parcelable. The test-visible constructor fills colours from a ColorSet, hints
 * from string resources and jingles by looking up raw resource names at runtime, while other
 * fields keep their declared defaults. Callers read values through getters, push hints into
 * TextViews with the apply*Hint methods, and change recognizer settings through setters that write
 * into the shared recognizerConfig object. writeToParcel and the Parcel constructor must list
 * fields in exactly the same order and with the same types, because Parcel data carries no field
 * names.
 */
package jp.co.weltalin.android.voice.ui

import android.content.Context
import android.graphics.PixelFormat
import android.os.Parcel
import android.os.Parcelable
import android.view.Gravity
import android.view.WindowManager.LayoutParams
import android.widget.TextView
import androidx.annotation.ColorInt
import androidx.annotation.StringRes
import androidx.annotation.VisibleForTesting

/**
 * 音声認識UIの設定クラス。
 * 全てのUI要素の色、ヒントメッセージ、タイミング、サイズなどを一元管理する。
 */
class VoiceConfig : Parcelable {
    /** 無音許容時間 (ms) */
    var noSpeechTimeoutMillis = 2000L
        private set

    /** 最大実行時間 (ms) */
    var maxDurationMillis: Long = 4000L
        private set

    /** List of UI Color params*/
    @ColorInt var backgroundColor: Int = 0
    @ColorInt var accentColor: Int = 0
        private set
    @ColorInt var primaryColor: Int = 0
        private set
    @ColorInt var secondaryColor: Int = 0
        private set

    /**
     * Delay steps in milliseconds, 200, 300 and 400 by default, carried across parceling as longs.
     */
    var shortDelayMillis: Long = 200L
        private set
    var mediumDelayMillis: Long = 300L
        private set
    var longDelayMillis: Long = 400L
        private set

    /** カラー設定 */
    @ColorInt var dotColor: Int = 0
        private set
    @ColorInt var iconColor: Int = 0
        private set
    @ColorInt var titleColor: Int = 0
        private set
    @ColorInt var subtitleColor: Int = 0
        private set

    // =========================================================================
    // UI用カラーパレット
    // =========================================================================

    /** マイクアイコンのデフォルト色 */
    @ColorInt var micColor: Int = 0
        private set

    /** 音声波形の色 */
    @ColorInt var waveColor: Int = 0
        private set

    /** マイクのアクティブ時の色 */
    @ColorInt var micActiveColor: Int = 0
        private set

    /** エラー状態の色 */
    @ColorInt private var errorColor: Int = 0

    /** 成功状態の色 */
    @ColorInt private var successColor: Int = 0

    /** キャンセル画面の色 */
    @ColorInt private var cancelColor: Int = 0

    /** プログレスリングの色 */
    @ColorInt private var progressColor: Int = 0

    /** タップ時のリップル効果色 */
    @ColorInt private var rippleColor: Int = 0

    // =========================================================================
    // ガイドテキスト用リソースIDとテキスト
    // =========================================================================

    /** ガイドテキストのリソースID */
    @StringRes
    private var listeningHintRes = 0

    /** ガイドテキストのカスタムテキスト（[listeningHintRes]より優先） */
    private var listeningHintText: String? = null

    /**
     * Each hint is a resource id paired with an optional custom text; applyHint prefers the text
     * when it is non-null and otherwise uses the id, with 0 meaning no resource.
     */
    @StringRes
    private var recognizingHintRes: Int = 0
    private var recognizingHintText: String? = null

    @StringRes
    private var errorHintRes: Int = 0
    private var errorHintText: String? = null

    @StringRes
    private var readyHintRes: Int = 0
    private var readyHintText: String? = null

    @StringRes
    private var cancelHintRes: Int = 0
    private var cancelHintText: String? = null

    // =========================================================================
    // UI設定パラメータ
    // =========================================================================

    var frameHeight: Float = 30f
        private set

    /**
     * Combined gravity flags, top and start edges by default; written to the Parcel as a plain
     * int.
     */
    var gravity = Gravity.TOP or Gravity.START
        private set
    /**
     * Window parameters built by LayoutParamsFactory: application window type, no flags and a
     * translucent pixel format.
     */
    var layoutParams = LayoutParamsFactory.createLayoutParams()
        private set
    /**
     * Reachable only through setShowDialogEnabled and isShowDialogEnabled, which wrap it in
     * Java-style accessors.
     */
    private var showDialogEnabled = false

    /** ビープ音の有効/無効[デフォルト:false] */
    var beepEnabled = false

    /** バイブレーションの有効/無効[デフォルト:true] */
    var vibrateEnabled = true
        private set

    /** 音声認識開始時の自動ステップ実行[デフォルト: true] */
    var autoStartEnabled = true
        private set

    /** 認識結果の文字列を結果ダイアログとして表示するステップ実行[デフォルト: true] */
    var resultDialogEnabled = true
        private set

    /** 認識結果の継続確認ステップ実行[デフォルト: false] */
    var continuousEnabled = false
        private set

    /** 未確定の認識テキストの利用有無[デフォルト: true] */
    var partialResultsEnabled = true
        private set

    /** リトライ回数 [デフォルト: 3] */
    var maxRetryCount = 3
        private set

    /** 音声認識の取得候補結果数[デフォルト: 5] */
    var resultCount = 5
        private set

    /** 音量レベル[デフォルト: 1] */
    var volumeLevel = 1
        private set

    /**
     * Raw resource ids for the jingles; each is 0 when the constructor's name lookup finds no
     * matching raw resource.
     */
    var startJingleRes = 0
        private set

    var successJingleRes = 0
        private set

    var errorJingleRes = 0
        private set

    var cancelJingleRes: Int = 0
        private set

    /** 音声認識に関する各種設定パラメータ */
    var recognizerConfig = RecognizerConfig()
        private set

    val isResultDialogEnabled: Boolean
        get() = resultDialogEnabled

    /**
     * Delegates to the current recognizerConfig, so the value follows later changes made through
     * the recognizer setters.
     */
    val ngMaskedMode: RecognizerParams.NgMaskedMode
        get() = recognizerConfig.ngMaskedMode

    /**
     * Reflects recognizerConfig.defaultOnFlag, which setRecognizerFlag writes.
     */
    val isRecognizerEnabled: Boolean
        get() = recognizerConfig.defaultOnFlag

    /**
     * デフォルトのVoiceConfigを作成する。
     *
     * @param context アプリケーションコンテキスト
     */
    constructor(context: Context, colorSet: ColorSet) : this(RawResourceResolver(context), colorSet)

    /**
     * Takes the resolver directly so tests can supply their own raw resource lookup instead of a
     * Context; the public constructor builds one from the context.
     */
    @VisibleForTesting
    constructor(rawResourceResolver: RawResourceResolver, colorSet: ColorSet) {
        // 色の初期設定
        backgroundColor = colorSet.icon
        // accentColor comes from the ColorSet's ok colour, and primary and secondary both take
        // base, so those two start equal.
        accentColor = colorSet.ok
        primaryColor = colorSet.base
        secondaryColor = colorSet.base

        dotColor = colorSet.bgHint
        iconColor = colorSet.iconHint
        titleColor = colorSet.textMain
        subtitleColor = colorSet.textMain

        // micColor and micActiveColor both start from textHint, so the idle and active microphone
        // colours are the same after construction.
        micColor = colorSet.textHint
        waveColor = colorSet.textSub
        micActiveColor = colorSet.textHint
        // The error, success, cancel, progress and ripple colours take the karaoke entries of the
        // ColorSet.
        errorColor = colorSet.karaokeHint
        successColor = colorSet.karaokePlaceholder
        cancelColor = colorSet.karaokeDetected
        progressColor = colorSet.karaokeComplete
        rippleColor = colorSet.karaokeSelectedCell

        // デフォルトのヒントメッセージリソース
        listeningHintRes = R.string.voice_ui_listening_hint
        // The custom hint texts stay null here, so applyHint uses these resource ids.
        recognizingHintRes = R.string.voice_ui_recognizing_hint
        errorHintRes = R.string.voice_ui_error_hint
        readyHintRes = R.string.voice_ui_ready_hint
        cancelHintRes = R.string.voice_ui_cancel_hint

        // デフォルトのジングルリソースID設定
        startJingleRes = rawResourceResolver.getRawResourceId("voice_ui_jingle_start")
        // Resolved by name at runtime rather than through R, so a missing raw file yields id 0
        // instead of a build error.
        successJingleRes = rawResourceResolver.getRawResourceId("voice_ui_jingle_success")
        errorJingleRes = rawResourceResolver.getRawResourceId("voice_ui_jingle_error")
        cancelJingleRes = rawResourceResolver.getRawResourceId("voice_ui_jingle_cancel")
    }

    /**
     * Rebuilds an instance from a Parcel. Each read must match the type and position of the
     * corresponding write in writeToParcel, or every later field is read from the wrong offset.
     */
    protected constructor(`in`: Parcel) {
        this.noSpeechTimeoutMillis = `in`.readLong()
        this.maxDurationMillis = `in`.readLong()
        this.shortDelayMillis = `in`.readLong()
        this.mediumDelayMillis = `in`.readLong()
        this.longDelayMillis = `in`.readLong()
        this.backgroundColor = `in`.readInt()
        this.accentColor = `in`.readInt()
        this.primaryColor = `in`.readInt()
        this.secondaryColor = `in`.readInt()
        this.dotColor = `in`.readInt()
        this.iconColor = `in`.readInt()
        this.titleColor = `in`.readInt()
        this.subtitleColor = `in`.readInt()
        this.micColor = `in`.readInt()
        this.waveColor = `in`.readInt()
        this.micActiveColor = `in`.readInt()
        this.errorColor = `in`.readInt()
        this.successColor = `in`.readInt()
        this.cancelColor = `in`.readInt()
        this.progressColor = `in`.readInt()
        this.rippleColor = `in`.readInt()
        this.listeningHintRes = `in`.readInt()
        // readString gives null back when null was written, which keeps "no custom text" distinct
        // so applyHint still falls back to the resource id.
        this.listeningHintText = `in`.readString()
        this.recognizingHintRes = `in`.readInt()
        this.recognizingHintText = `in`.readString()
        this.errorHintRes = `in`.readInt()
        this.errorHintText = `in`.readString()
        this.readyHintRes = `in`.readInt()
        this.readyHintText = `in`.readString()
        this.cancelHintRes = `in`.readInt()
        this.cancelHintText = `in`.readString()
        this.frameHeight = `in`.readFloat()
        this.gravity = `in`.readInt()
        // A nested Parcelable needs a class loader to find its CREATOR; the non-null assertion
        // throws if the Parcel holds null at this position.
        this.layoutParams = `in`.readParcelable(
            LayoutParams::class.java.classLoader
        )!!
        // Booleans travel as one byte each, and any non-zero byte reads as true.
        this.showDialogEnabled = `in`.readByte() != 0.toByte()
        this.beepEnabled = `in`.readByte() != 0.toByte()
        this.vibrateEnabled = `in`.readByte() != 0.toByte()
        this.autoStartEnabled = `in`.readByte() != 0.toByte()
        this.resultDialogEnabled = `in`.readByte() != 0.toByte()
        this.continuousEnabled = `in`.readByte() != 0.toByte()
        this.partialResultsEnabled = `in`.readByte() != 0.toByte()
        // Written order is maxRetryCount, volumeLevel, resultCount, and this follows that order
        // rather than the order of declaration.
        this.maxRetryCount = `in`.readInt()
        this.volumeLevel = `in`.readInt()
        this.resultCount = `in`.readInt()
        this.startJingleRes = `in`.readInt()
        this.successJingleRes = `in`.readInt()
        this.errorJingleRes = `in`.readInt()
        this.cancelJingleRes = `in`.readInt()
        this.recognizerConfig = `in`.readParcelable(
            RecognizerConfig::class.java.classLoader
        )!!
    }

    /**
     * Leaves the TextView's existing hint untouched when the custom text is null and the resource
     * id is 0.
     */
    private fun applyHint(textView: TextView, @StringRes hintRes: Int, hintText: String?) {
        if (hintText != null) {
            textView.hint = hintText                               // カスタムテキストを使用
        } else if (hintRes != 0) {
            textView.setHint(hintRes)                              // リソースIDを使用
        }
    }

    /**
     * 音声入力実行時のダイアログ表示の有効を制御する。
     *
     * @param value 設定値
     */
    fun setShowDialogEnabled(value: Boolean) {
        showDialogEnabled = value
    }

    /**
     * 音声入力実行時のダイアログ表示の有効/無効状態を取得する。
     *
     * @return true=有効, false=無効
     */
    fun isShowDialogEnabled(): Boolean = showDialogEnabled

    /**
     * キャンセル時のヒントメッセージを取得する。
     *
     * @param context アプリケーションコンテキスト
     * @return ヒントメッセージ文字列
     */
    fun getHintMessage(context: Context): String {
        // Returns only the cancel-state message: the custom text if set, otherwise the string
        // looked up from cancelHintRes.
        return if (cancelHintText != null) {
            cancelHintText!!
        } else {
            context.getString(cancelHintRes)
        }
    }

    /**
     * 待機時のヒントメッセージを設定する。
     *
     * @param view ヒントメッセージ表示領域
     */
    fun applyReadyHint(view: TextView) {
        // Each apply*Hint method passes one state's id and text pair to applyHint, so the view
        // shows either the custom text or the resource string.
        applyHint(view, readyHintRes, readyHintText)
    }

    /**
     * キャンセル時のヒントメッセージを設定する。
     *
     * @param view ヒントメッセージ表示領域
     */
    fun applyCancelHint(view: TextView) {
        applyHint(view, cancelHintRes, cancelHintText)
    }

    /**
     * 認識中のヒントメッセージを設定する。
     *
     * @param view ヒントメッセージ表示領域
     */
    fun applyRecognizingHint(view: TextView) {
        applyHint(view, recognizingHintRes, recognizingHintText)
    }

    /**
     * エラー時のヒントメッセージを設定する。
     *
     * @param view ヒントメッセージ表示領域
     */
    fun applyErrorHint(view: TextView) {
        applyHint(view, errorHintRes, errorHintText)
    }

    /**
     * リスニング待機時のヒントメッセージを設定する。
     *
     * @param view ヒントメッセージ表示領域
     */
    fun applyListeningHint(view: TextView) {
        applyHint(view, listeningHintRes, listeningHintText)
    }

    /**
     * 音声認識のタイムアウト値を設定し、コンフィグ変更メソッド群をチェーンする。
     *
     * @param timeoutMillis タイムアウト時間（ミリ秒）
     * @return このVoiceConfigインスタンス
     */
    fun withTimeoutMillis(timeoutMillis: Int): VoiceConfig {
        // Returns this so calls can be chained; the value ends up in recognizerConfig.limit.
        setRecognizerTimeout(timeoutMillis)
        return this
    }

    /**
     * 音声認識のタイムアウト時間を変更する。
     *
     * @param value タイムアウト時間（ミリ秒）
     */
    fun setRecognizerTimeout(value: Int) {
        // Writes into the recognizerConfig object in place, so any holder of that same object sees
        // the new limit.
        recognizerConfig.limit = value
    }

    /**
     * 音声認識のデフォルトONフラグを変更する。
     *
     * @param value 設定値
     */
    fun setRecognizerFlag(value: Boolean) {
        recognizerConfig.defaultOnFlag = value
    }

    /**
     * 0 because no file descriptors are written into the Parcel.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * The field order here defines the layout read by the Parcel constructor, so a new field must
     * be added at the same position in both.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeLong(this.noSpeechTimeoutMillis)
        dest.writeLong(this.maxDurationMillis)
        dest.writeLong(this.shortDelayMillis)
        dest.writeLong(this.mediumDelayMillis)
        dest.writeLong(this.longDelayMillis)
        dest.writeInt(this.backgroundColor)
        dest.writeInt(this.accentColor)
        dest.writeInt(this.primaryColor)
        dest.writeInt(this.secondaryColor)
        dest.writeInt(this.dotColor)
        dest.writeInt(this.iconColor)
        dest.writeInt(this.titleColor)
        dest.writeInt(this.subtitleColor)
        dest.writeInt(this.micColor)
        dest.writeInt(this.waveColor)
        dest.writeInt(this.micActiveColor)
        dest.writeInt(this.errorColor)
        dest.writeInt(this.successColor)
        dest.writeInt(this.cancelColor)
        dest.writeInt(this.progressColor)
        dest.writeInt(this.rippleColor)
        dest.writeInt(this.listeningHintRes)
        dest.writeString(this.listeningHintText)
        dest.writeInt(this.recognizingHintRes)
        dest.writeString(this.recognizingHintText)
        dest.writeInt(this.errorHintRes)
        dest.writeString(this.errorHintText)
        dest.writeInt(this.readyHintRes)
        dest.writeString(this.readyHintText)
        dest.writeInt(this.cancelHintRes)
        dest.writeString(this.cancelHintText)
        dest.writeFloat(this.frameHeight)
        dest.writeInt(this.gravity)
        // flags are passed through unchanged to the nested Parcelable.
        dest.writeParcelable(this.layoutParams, flags)
        // true is stored as byte 1 and false as byte 0.
        dest.writeByte((if (this.showDialogEnabled) 1 else 0).toByte())
        dest.writeByte((if (this.beepEnabled) 1 else 0).toByte())
        dest.writeByte((if (this.vibrateEnabled) 1 else 0).toByte())
        dest.writeByte((if (this.autoStartEnabled) 1 else 0).toByte())
        dest.writeByte((if (this.resultDialogEnabled) 1 else 0).toByte())
        dest.writeByte((if (this.continuousEnabled) 1 else 0).toByte())
        dest.writeByte((if (this.partialResultsEnabled) 1 else 0).toByte())
        dest.writeInt(this.maxRetryCount)
        dest.writeInt(this.volumeLevel)
        dest.writeInt(this.resultCount)
        dest.writeInt(this.startJingleRes)
        dest.writeInt(this.successJingleRes)
        dest.writeInt(this.errorJingleRes)
        dest.writeInt(this.cancelJingleRes)
        dest.writeParcelable(this.recognizerConfig, flags)
    }

    class RawResourceResolver(private val context: Context) {
        /**
         * getIdentifier searches this app package's raw resources by name and returns 0 when none
         * matches.
         */
        fun getRawResourceId(resourceName: String): Int {
            return context.resources.getIdentifier(
                resourceName, "raw", context.packageName
            )
        }
    }

    object LayoutParamsFactory {
        @JvmStatic
        fun createLayoutParams(): LayoutParams {
            // Uses the type, flags and format constructor: an application window, flags 0 so none
            // are set, and a translucent format so the window supports alpha.
            return LayoutParams(
                LayoutParams.TYPE_APPLICATION,
                0,
                PixelFormat.TRANSLUCENT
            )
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<VoiceConfig> =
            object : Parcelable.Creator<VoiceConfig> {
                override fun createFromParcel(source: Parcel): VoiceConfig {
                    return VoiceConfig(source)
                }

                // Array of the requested size with every slot null, used when a Parcel reads
                // arrays of this type.
                override fun newArray(size: Int): Array<VoiceConfig?> {
                    return arrayOfNulls(size)
                }
            }
    }
}
