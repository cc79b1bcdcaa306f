/*
 * Turns a requested navigation destination and its launch context into the destination actually
 * shown and the argument Bundle handed to it. select is the only entry point: a restoration always
 * yields Home with an empty bundle. Otherwise each destination builds its own arguments, and Home
 * receives the category tab id. Destination.toResource then maps the chosen destination to its
 * navigation item id.
 */
package jp.co.weltalin.android.news.v2.app.navigation

import android.os.Bundle

import jp.co.weltalin.android.news.R
import jp.co.weltalin.android.news.v2.domain.VideoChannel

object DestinationSelector {

    /**
     * @param destination [Destination]
     * @param category カテゴリのtabId
     * @param isRestoration Fragmentが再生成された時はtrue
     * @param isLocalPush ローカルプッシュからの場合はtrue
     * @param videoChannel チャンネルコード
     **/
    fun select(
        destination: Destination,
        category: String,
        isRestoration: Boolean,
        isLocalPush: Boolean,
        videoChannel: VideoChannel
    ): Result {
        // Restoration takes priority over every other argument, so destination, category,
        // isLocalPush and videoChannel are all ignored in that case.
        return if (isRestoration) { // トップ以外の画面で再生成された時はトップ画面を表示する
            Result(destination = Destination.Home, bundle = Bundle.EMPTY)
        } else {
            when (destination) {
                Destination.Video -> {
                    // An UNKNOWN channel is left out entirely, so the receiving screen finds no
                    // "channel" key rather than an UNKNOWN value.
                    if (videoChannel != VideoChannel.UNKNOWN) {
                        Result(
                            destination = Destination.Video,
                            bundle = Bundle().apply {
                                putSerializable("channel", videoChannel)
                            }
                        )
                    } else {
                        Result(destination = Destination.Video, bundle = Bundle.EMPTY)
                    }
                }
                Destination.Ranking -> Result(destination = Destination.Ranking, bundle = Bundle.EMPTY)
                Destination.My -> {
                    // "is_local_push" is written only when true, so a false value is expressed by
                    // the key being absent.
                    if (isLocalPush) {
                        Result(
                            destination = Destination.My,
                            bundle = Bundle().apply {
                                putBoolean("is_local_push", isLocalPush)
                            }
                        )
                    } else {
                        Result(destination = Destination.My, bundle = Bundle.EMPTY)
                    }
                }
                else -> {
                    // With Video, Ranking and My matched above, only Home reaches this branch. The
                    // category is therefore passed only on a non-restored Home selection.
                    val fragmentArgs = Bundle().apply {
                        putString("category", category)
                    }
                    Result(destination = Destination.Home, bundle = fragmentArgs)
                }
            }
        }
    }

    data class Result(val destination: Destination, val bundle: Bundle)

    enum class Destination {

        // ホーム
        Home,

        // 動画
        Video,

        // ランキング
        Ranking,

        // マイページ
        My;

        fun toResource(): Int {
            return when (this) {
                Home -> R.id.app_nav_home
                Video -> R.id.app_nav_video
                Ranking -> R.id.app_nav_ranking
                My -> R.id.app_nav_my
            }
        }
    }
}
