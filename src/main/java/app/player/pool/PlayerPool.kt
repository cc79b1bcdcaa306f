/*
 * Keeps one player view per event key and decides which visible players play, stop, mute or unmute
 * as the screen changes. Players are stored in an insertion-ordered map keyed by buildKey, and
 * getPlayerView and putPlayerView re-insert entries so the most recently used ones sit last. The
 * update methods pick a single best visible player by distance and stop the rest. removePlayers,
 * refreshPlayers and pauseVisiblePlayers filter players by eventType and then call into
 * VideoAdManager.
 */
package app.player.pool

import android.text.TextUtils
import android.view.View
import app.ad.event.AdEvent
import player.view.BasePlayerView
import app.videoads.wrapper.VideoAdManager
import jp.co.weltalin.android.videoads.util.IdGenerator
import jp.co.weltalin.android.videoads.util.ViewUtil
import java.util.Collections

object PlayerPool {

    private val players = Collections.synchronizedMap(mutableMapOf<String?, BasePlayerView?>())
    /**
     * Players in this map are never chosen by findBestPlayer.
     */
    private val excludedPlayers = Collections.synchronizedMap(mutableMapOf<String?, BasePlayerView?>())
    private var pendingInfo: AdEvent? = null

    @Synchronized
    private fun getVisiblePlayers(): List<BasePlayerView> =
        players.values.mapNotNull { it?.takeIf { playerView -> IdGenerator.isInView(playerView) } }

    @Synchronized
    private fun findBestPlayer(targets: List<BasePlayerView>, topOffsetPx: Int, bottomOffsetPx: Int, decorView: View?): BasePlayerView? {
        val parentView = IdGenerator.getParent(decorView)
        var minDistance = Int.MAX_VALUE
        var bestPlayer: BasePlayerView? = null
        for (player in targets) {
            if (!player.isVisibleEnough(0.01f) || excludedPlayers.containsValue(player)) continue

            val distance = ViewUtil.getDistance(player, topOffsetPx, bottomOffsetPx)
            if (distance == -1) continue

            // The strict comparison keeps the first of equal distances: with distances 40, 20, 20
            // the second player wins. When the decor view has a parent, players outside that
            // parent are ignored.
            if (distance < minDistance && (parentView == null || IdGenerator.isInParent(player, parentView))) {
                minDistance = distance
                bestPlayer = player
            }
        }
        return bestPlayer
    }

    @Synchronized
    fun updatePlayersAndPlay(isAutoPlay: Boolean, viewInRatio: Float, viewOutRatio: Float, topOffsetPx: Int, rightOffsetPx: Int, bottomOffsetPx: Int, leftOffsetPx: Int, decorView: View?) {
        val visiblePlayers = getVisiblePlayers()
        val bestPlayer = findBestPlayer(visiblePlayers, topOffsetPx, bottomOffsetPx, decorView)
        for (player in visiblePlayers) {
            // Every visible player is paused first. The chosen one then only receives viewport
            // ratios, and with isAutoPlay false every visible player ends up stopped.
            player.pause()
            if (isAutoPlay && bestPlayer === player) {
                player.setViewportRatios(viewInRatio, viewOutRatio, topOffsetPx, rightOffsetPx, bottomOffsetPx, leftOffsetPx)
            } else {
                player.stop()
            }
        }
    }

    @Synchronized
    fun updatePlayers(isAutoPlay: Boolean, viewInRatio: Float, viewOutRatio: Float, topOffsetPx: Int, rightOffsetPx: Int, bottomOffsetPx: Int, leftOffsetPx: Int, decorView: View?) {
        val visiblePlayers = getVisiblePlayers()
        val bestPlayer = findBestPlayer(visiblePlayers, topOffsetPx, bottomOffsetPx, decorView)
        // Uses the same selection as updatePlayersAndPlay but without the initial pause.
        for (player in visiblePlayers) {
            if (isAutoPlay && bestPlayer === player) {
                player.setViewportRatios(viewInRatio, viewOutRatio, topOffsetPx, rightOffsetPx, bottomOffsetPx, leftOffsetPx)
            } else {
                player.stop()
            }
        }
    }

    @Synchronized
    fun pauseVisiblePlayers() {
        for (player in players.values) {
            val info = player?.playerViewInfo ?: continue
            if (info.eventType != 1) continue
            if (!IdGenerator.isInView(player)) continue
            player.stop()
        }
        VideoAdManager.stopAll()
    }

    // A type of -1 matches every player type.
    @Synchronized
    fun removePlayers(type: Int, keyName: String?) {
        // Keys are collected first and removed after the loop, because removing entries while
        // iterating values would throw ConcurrentModificationException.
        val keys = mutableListOf<String?>()
        for (player in players.values) {
            val info = player?.playerViewInfo ?: continue

            if ((type == -1 || type == 1) && info.eventType == 1) {
                // TextUtils.equals treats two nulls as equal, so a null keyName matches only
                // players with a null key name.
                if (TextUtils.equals(keyName, info.keyName)) {
                    player.mute()
                    keys.add(buildKey(info))
                }
            }
            if ((type == -1 || type == 0) && info.eventType == 0) {
                if (TextUtils.equals(keyName, info.keyName)) {
                    keys.add(buildKey(info))
                }
            }
        }
        for (key in keys) {
            players.remove(key)
        }
        keys.clear()
        // removeAd runs for types -1 and 0 even when no player was removed.
        if (type == -1 || type == 0) {
            VideoAdManager.removeAd(keyName)
        }
    }

    @Synchronized
    fun refreshPlayers() {
        for (player in players.values) {
            val info = player?.playerViewInfo ?: continue
            if (info.eventType != 1) continue
            if (!IdGenerator.isInView(player)) {
                // Off-screen players that are ready with a currentTime of at most 100 are left
                // alone. Other off-screen players are unmuted, and on-screen players are played
                // and then stopped.
                if (player.isReady() && info.currentTime <= 100) {
                    continue
                }
                player.unmute()
                continue
            }
            player.play()
            player.stop()
        }
        VideoAdManager.releaseAll()
    }

    @Synchronized
    fun getPlayerView(data: AdEvent?): BasePlayerView? {
        if (data == null) return null
        val key = buildKey(data)
        if (!players.containsKey(key)) return null
        // Removing and re-inserting moves the entry to the end of the insertion-ordered map.
        val player = players.remove(key)
        players[key] = player
        return player
    }

    @Synchronized
    fun putPlayerView(data: AdEvent?, playerView: BasePlayerView?): Boolean {
        if (data == null || playerView == null) return false
        // Only eventType 0 and 1 are pooled; any other type returns false.
        if (data.eventType != 0 && data.eventType != 1) return false
        val key = buildKey(data)
        if (players.containsKey(key)) {
            players.remove(key)
        }
        players[key] = playerView
        return true
    }

    @Synchronized
    fun hasEnoughPlayers(data: AdEvent?): Boolean {
        if (data == null) return false
        val key = buildKey(data)
        val existingPlayer = players[key]
        // Returns false when this event's own player is already ready.
        if (existingPlayer?.takeIf { it.isReady() } != null) return false

        val readyPlayers = mutableListOf<BasePlayerView>()
        for (k in players.keys) {
            val player = players[k]?.takeIf { it.isReady() }
            if (player != null) readyPlayers.add(player)
        }
        if (readyPlayers.size < 3) {
            readyPlayers.clear()
            return false
        }

        // With five ready players needCount is 3, so the method returns true once three players
        // that fail the visibility check have been unmuted. Fewer than three ready players return
        // false at once.
        val needCount = readyPlayers.size - 2
        var count = 0
        val limit = readyPlayers.size
        for (index in 0 until limit) {
            val player = readyPlayers[index]
            if (player.isVisibleEnough(0.01f)) continue
            player.unmute()
            if (++count >= needCount) {
                readyPlayers.clear()
                return true
            }
        }
        readyPlayers.clear()
        return false
    }

    fun getPendingInfo(): AdEvent? = pendingInfo

    fun setPendingInfo(info: AdEvent?) {
        pendingInfo = info
    }

    fun buildKey(data: AdEvent?): String? {
        if (data == null) return null
        // For eventType 1, id "e" and key name "k" this gives "1:e:k"; null fields appear as the
        // text null.
        return "${data.eventType}:${data.eventId}:${data.keyName}"
    }
}
