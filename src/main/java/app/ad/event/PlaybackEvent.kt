package app.ad.event

/** 再生状態イベント */
open class PlaybackEvent(
    eventType: Int,
    eventId: String,
    keyName: String?,
    /** イベント発生時の動画開始から現在の時間 */
    var currentTime: Int,
    /** イベント発生時の動画のトータル時間 */
    var duration: Int,
    /** ミュート状態 */
    var isMute: Boolean,
    /** 画面上に広告が表示されているか */
    var isViewIn: Boolean,
    /** 全画面表示 */
    var isFullScreen: Boolean,
    /** 縦動画 */
    var isPortrait: Boolean,
    bucketId: String
) : AdEvent(eventType, eventId, keyName) {
    /**
     * Not a constructor parameter, so every new event starts at -1.
     */
    var lastPosition = -1
    /** バケットID */
    var bucketId: String

    init {
        this.bucketId = bucketId
    }

}
