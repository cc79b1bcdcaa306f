/*
 * Maps an exact deep-link URL to a channel and keeps its lowercase value.
 */
package jp.co.weltalin.android.news.v2.domain

enum class VideoChannel(val value: String) {
    NNN("nnn"),
    JNN("jnn"),
    BBC("bbc"),
    UNKNOWN("");

    companion object {
        @JvmStatic
        fun from(url: String): VideoChannel {
            return when(url) {
                "yjnews://l/vid/nnn" -> NNN
                "yjnews://l/vid/jnn" -> JNN
                "yjnews://l/vid/bbc" -> BBC
                else -> UNKNOWN
            }
        }
    }
}
