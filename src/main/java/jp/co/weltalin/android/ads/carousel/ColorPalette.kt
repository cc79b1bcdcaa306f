package jp.co.weltalin.android.ads.carousel

/**
 * カルーセル広告の色情報を定義するクラス
 *
 */
class ColorPalette {

    /**
     * カルーセル広告の色種別を定義するクラス
     */
    internal enum class ColorType {
        /**
         * 未定義の明色
         */
        DefaultLight,

        /**
         * 未定義の暗色
         */
        DefaultDark,

        /**
         * カスタム指定
         */
        Custom
    }

}
