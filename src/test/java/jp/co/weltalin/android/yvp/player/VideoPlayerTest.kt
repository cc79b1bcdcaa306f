/*
 * Tests, under Robolectric, that video info fetched from the local news server drives a working
 * player. setUp starts the server and sets its base URL before the providers start. load runs
 * VideoInfoLoader and polls the main looper through settleUntil until the callback stores a
 * result. The first test opens a player from content 1002's info and checks ExoPlayer's
 * playWhenReady, volume and the player's states. The second test checks that each load returns
 * only its own file, and that an unknown id gives an error.
 */
package jp.co.weltalin.android.yvp.player

import org.robolectric.RuntimeEnvironment
import app.player.callback.PlayerListener
import app.videoinfo.callback.VideoInfoCallback
import jp.co.weltalin.android.news.StartApp
import jp.co.weltalin.android.yvp.error.YvpError
import jp.co.weltalin.android.yvp.player.params.YvpPlayerParams
import jp.co.weltalin.android.yvp.player.state.YvpAudioState
import jp.co.weltalin.android.yvp.player.state.YvpPlayerState
import jp.co.weltalin.android.yvp.videoinfo.VideoInfoLoader
import jp.co.weltalin.android.yvp.videoinfo.YvpVideoInfo
import jp.co.weltalin.android.yvp.videoinfo.params.YvpRequestParams
import newsserver.NewsServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper
import java.util.concurrent.TimeUnit

/** The video player: its info from the stand-in server, and play, pause and mute on its ExoPlayer. */
@RunWith(RobolectricTestRunner::class)
class VideoPlayerTest {
    /**
     * A getter, so each use returns the Robolectric application of the running test.
     */
    private val context get() = RuntimeEnvironment.getApplication()
    /**
     * The same params go to both the loader and PlayerFactory.
     */
    private val playerParams = YvpPlayerParams(null, null, "news", "video", false)

    @Before
    fun setUp() {
        // The property is set before startProviders runs, so it is already present when the
        // providers start.
        System.setProperty("news.api.baseUrl", NewsServer.start())
        StartApp.startProviders()
    }

    /**
     * Alternates running due main-looper tasks for 20 ms with a 20 ms real sleep, which lets work
     * on other threads move on. It returns silently once done() holds or millis pass (5000 by
     * default), so callers must assert the outcome themselves.
     */
    private fun settleUntil(millis: Long = 5000, done: () -> Boolean) {
        val end = System.currentTimeMillis() + millis
        while (!done() && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS)
            Thread.sleep(20)
        }
    }

    /**
     * Returns a YvpVideoInfo on success and a YvpError on failure. It returns null if neither
     * callback fires within settleUntil's 5 s, so a cast by the caller then fails.
     */
    private fun load(contentId: String): Any? {
        var result: Any? = null
        VideoInfoLoader(context).loadVideoInfo(YvpRequestParams(contentId, "app", "news.example", false), playerParams,
            object : VideoInfoCallback {
                override fun onResult(result1: YvpVideoInfo) { result = result1 }
                override fun onError(error: YvpError) { result = error }
            })
        settleUntil { result != null }
        return result
    }

    @Test
    fun playPauseAndMuteActOnTheServersVideo() {
        var player: YvpPlayer? = null
        // No settling happens between openPlayer and the !! below, so onReady must have run before
        // openPlayer returned.
        PlayerFactory(context).openPlayer(load("1002") as YvpVideoInfo, playerParams, object : PlayerListener {
            override fun onReady(player1: YvpPlayer) { player = player1 }
            // Any player error fails the test at once, with the error as its message.
            override fun onError(yvpError: YvpError) = throw AssertionError(yvpError)
        }, null, null, null)
        val yvp = player!!

        yvp.play()
        val exo = yvp.mainPlayer.getExoPlayer()!!
        assertTrue(exo.playWhenReady)
        assertEquals(0f, exo.volume) // a player starts muted, and playing leaves it so
        assertEquals(YvpAudioState.MUTE, yvp.getAudioState())
        // playWhenReady changes at once, but PLAYING comes only after the media loads, so the
        // state is polled.
        settleUntil { yvp.getPlayerState() == YvpPlayerState.PLAYING }
        assertEquals(YvpPlayerState.PLAYING, yvp.getPlayerState())
        // Shows that the player really fetched content 1002's media from the server.
        assertTrue(NewsServer.requestLog().contains("GET /media/1002.wav"))

        yvp.pause()
        assertFalse(exo.playWhenReady)
        // Like PLAYING, STOPPED arrives asynchronously after pause, so it is polled too.
        settleUntil { yvp.getPlayerState() == YvpPlayerState.STOPPED }
        assertEquals(YvpPlayerState.STOPPED, yvp.getPlayerState())

        // unmute sets volume 1 and mute sets 0, each reflected at once in getAudioState.
        yvp.mainPlayer.unmute()
        assertEquals(1f, exo.volume)
        assertEquals(YvpAudioState.UNMUTE, yvp.getAudioState())
        yvp.mainPlayer.mute()
        assertEquals(0f, exo.volume)
        assertEquals(YvpAudioState.MUTE, yvp.getAudioState())
        yvp.release()
    }

    @Test
    fun eachLoadGivesOnlyItsOwnVideoAndAnUnknownOneFails() {
        // The first result is ignored; it exists so the next assertion can show that nothing from
        // 1002 carries over into 1004's info.
        load("1002")
        val second = load("1004") as YvpVideoInfo
        // Exactly one file URL, and it is 1004's.
        assertEquals(listOf(NewsServer.baseUrl() + "media/1004.wav"), second.videoFiles.map { it.url })
        assertEquals("1004", second.contentId)
        // An id the server does not know comes back as this error object rather than as info.
        assertEquals(YvpError.CANNOT_CONNECT_TO_SERVER, load("9999"))
    }
}
