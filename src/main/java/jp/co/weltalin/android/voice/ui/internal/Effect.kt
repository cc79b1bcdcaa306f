/*
 * Plays short sound and vibration feedback for four event kinds: start, cancel, failure and
 * success. Resource ids are registered first. The first play creates a one-stream SoundPool and
 * starts loading every registered sound. Each loaded sample gets a SoundStateFuture that the load
 * listener completes. A sound that has not finished loading is handed to a single-thread executor,
 * which waits up to one second before playing it. release() tears down the executor and the pool
 * under a shared lock, and the next play rebuilds both.
 */
package jp.co.weltalin.android.voice.ui.internal

import android.annotation.SuppressLint
import android.content.Context
import android.media.AudioAttributes
import android.media.AudioManager
import android.media.SoundPool
import android.os.Build
import android.os.VibrationEffect
import android.os.Vibrator
import android.os.VibratorManager
import android.util.SparseArray
import android.util.SparseIntArray
import androidx.annotation.VisibleForTesting
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.concurrent.Future
import java.util.concurrent.TimeUnit

@SuppressWarnings("TooManyFunctions")
internal open class Effect @VisibleForTesting constructor(
    private val context: Context,
    private val soundStates: SparseArray<SoundStateFuture>
) {

    /**
     * Created lazily on first use; release() resets the pool and executor to null so they are
     * rebuilt later.
     */
    private var vibrator: Vibrator? = null
    private var soundPool: SoundPool? = null
    private var executorService: ExecutorService? = null
    private var scheduledFuture: Future<*>? = null
    /**
     * Maps Type.ordinal to the sample id returned by SoundPool.load.
     */
    @JvmField
    @VisibleForTesting
    val soundIds: SparseIntArray = SparseIntArray(Type.values().size)
    /**
     * Maps Type.ordinal to a raw resource id; 0, the SparseIntArray default, means no sound is set
     * for that type.
     */
    private val resIds: SparseIntArray = SparseIntArray(Type.values().size)
    /**
     * Guards the pool in release() and in deferred playback, so a pool is never released while a
     * background task plays on it.
     */
    private val lock = Object()

    /**
     * Keeps the application context rather than the one passed in, and starts with no sound
     * states.
     */
    constructor(context: Context) : this(context.applicationContext, SparseArray<SoundStateFuture>())

    /**
     * With a single thread, deferred sounds run one at a time in the order they were submitted.
     */
    private fun ensureExecutorService(): ExecutorService =
        executorService ?: Executors.newSingleThreadExecutor().also { executorService = it }

    @SuppressWarnings("DEPRECATION")
    private fun getVibrator(): Vibrator {
        vibrator?.let { return it }
        // API 31 and later expose the vibrator through VibratorManager; older releases return it
        // directly.
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            (context.getSystemService(Context.VIBRATOR_MANAGER_SERVICE) as VibratorManager).defaultVibrator
        } else {
            context.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator
        }.also { vibrator = it }
    }

    private fun playSound(soundId: Int) {
        // The same ratio is used for both channels, so the effect follows the device media volume.
        val volume = getVolumeRatio()
        ensureSoundPool().play(soundId, volume, volume, 0, 0, 1.0f)
    }

    private fun playWhenReady(soundStateFuture: SoundStateFuture, soundId: Int) {
        try {
            // Blocks until the sample's load finishes; a failed load (false) plays nothing.
            if (soundStateFuture.get()) {
                playSound(soundId)
            }
        } catch (e: InterruptedException) {
            // ignore
        }
    }

    @SuppressWarnings("DEPRECATION")
    @SuppressLint("MissingPermission")
    private fun vibrateOneShot(milliseconds: Long) {
        // createOneShot rejects non-positive durations, so a zero duration is skipped.
        if (milliseconds == 0L) return

        getVibrator().run {
            // Stops any running vibration so the new one replaces it instead of overlapping.
            cancel()
            vibrate(VibrationEffect.createOneShot(milliseconds, VibrationEffect.DEFAULT_AMPLITUDE))
        }
    }

    @SuppressWarnings("DEPRECATION")
    @SuppressLint("MissingPermission")
    private fun vibrateEffect(type: Type) {
        type.vibratePattern.also {
            if (it.isEmpty()) return
            // A one-element pattern such as START's [30] becomes a 30 ms one-shot.
            if (it.size == 1) {
                vibrateOneShot(it[0])
                return
            }

            getVibrator().run {
                cancel()
                // Timings alternate off and on, and -1 means no repeat.
                vibrate(VibrationEffect.createWaveform(it, -1))
            }
        }
    }

    fun vibrateStart() = vibrateEffect(Type.START)

    fun vibrateSuccess() = vibrateEffect(Type.SUCCESS)

    @VisibleForTesting
    open fun createSoundPool(): SoundPool =
        SoundPool.Builder()
            .setAudioAttributes(
                AudioAttributes.Builder()
                    .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                    .setUsage(AudioAttributes.USAGE_ASSISTANCE_SONIFICATION)
                    .build()
            )
            .setMaxStreams(1)
            .build()

    @VisibleForTesting
    fun ensureSoundPool(): SoundPool =
        soundPool ?: createSoundPool().also { newSoundPool ->
            newSoundPool.setOnLoadCompleteListener { soundPool, sampleId, status ->
                onLoadComplete(this, soundPool, sampleId, status)
            }
            // Only types with a registered resource are loaded, so setters called after this point
            // have no effect until the pool is rebuilt.
            Type.values().forEach {
                resIds[it.ordinal].takeIf { id -> id != 0 }
                    ?.let { id -> newSoundPool.load(context, id, 1) }
                    ?.also { loadedId ->
                        soundIds.put(it.ordinal, loadedId)
                        soundStates.put(loadedId, SoundStateFuture())
                    }
            }
            // The listener is attached before any load call, so no completion event is missed.
            soundPool = newSoundPool
        }

    @VisibleForTesting
    fun getVolumeRatio(): Float =
        (context.getSystemService(Context.AUDIO_SERVICE) as AudioManager).let {
            // For example, a media volume of 5 out of a maximum of 15 gives 0.333.
            it.getStreamVolume(AudioManager.STREAM_MUSIC).toFloat() / it.getStreamMaxVolume(AudioManager.STREAM_MUSIC).toFloat()
        }

    @VisibleForTesting
    fun playEffect(type: Type) {
        // Builds the pool, and starts loading, on the first call.
        ensureSoundPool()

        // Interrupting a pending deferred sound aborts its wait, so only the most recent request
        // is queued.
        scheduledFuture?.takeIf { !it.isDone }?.cancel(true)

        val soundId = soundIds[type.ordinal]
        // A type with no loaded sample has no state here and is silently ignored.
        val state = soundStates[soundId] ?: return
        // When loading has finished, get() returns at once and the sound plays on the calling
        // thread.
        if (state.isDone) {
            playWhenReady(state, soundId)
        } else {
            scheduledFuture = scheduleSound(soundId, state, 1_000L)
        }
    }

    @VisibleForTesting
    fun scheduleSound(soundId: Int, soundStateFuture: SoundStateFuture, timeoutMillis: Long): Future<*> =
        ensureExecutorService().submit { playWhenLoaded(soundStateFuture, timeoutMillis, this, soundId) }

    fun release() {
        // shutdownNow interrupts any deferred task that is still waiting.
        executorService?.shutdownNow()
        executorService = null

        synchronized(lock) {
            soundPool?.release()
            soundPool = null
            soundStates.clear()
            soundIds.clear()
        }
    }

    /**
     * These setters only store ids; loading happens in ensureSoundPool.
     */
    fun setCancelResId(resId: Int) {
        resIds.put(Type.CANCEL.ordinal, resId)
    }

    fun setFailureResId(resId: Int) {
        resIds.put(Type.FAILURE.ordinal, resId)
    }

    fun setStartResId(resId: Int) {
        resIds.put(Type.START.ordinal, resId)
    }

    fun setSuccessResId(resId: Int) {
        resIds.put(Type.SUCCESS.ordinal, resId)
    }

    fun playCancel() = playEffect(Type.CANCEL)

    fun playFailure() = playEffect(Type.FAILURE)

    fun playStart() = playEffect(Type.START)

    fun playSuccess() = playEffect(Type.SUCCESS)

    fun vibrateCancel() = vibrateEffect(Type.CANCEL)

    fun vibrateFailure() = vibrateEffect(Type.FAILURE)

    @VisibleForTesting
    @Suppress("NAME_SHADOWING")
    internal class SoundStateFuture : Future<Boolean> {

        private var done: Boolean = false
        private var result: Boolean = false

        @Synchronized
        override fun get(): Boolean {
            // Loops to guard against spurious wakeups; returns only after complete().
            while (!done) {
                (this as Object).wait()
            }
            return result
        }

        @Synchronized
        override fun get(timeout: Long, unit: TimeUnit): Boolean {
            // Waits once; on timeout it returns the current result, false if still loading, rather
            // than throwing.
            if (!done) {
                (this as Object).wait(unit.toMillis(timeout))
            }
            return result
        }

        @Synchronized
        fun complete(result: Boolean) {
            this.result = result
            done = true
            (this as Object).notifyAll()
        }

        // Cancellation is not supported; these always report false.
        override fun isCancelled() = false
        override fun cancel(mayInterruptIfRunning: Boolean) = false

        @Synchronized
        override fun isDone() = done
    }

    @VisibleForTesting
    enum class Type(val vibratePattern: LongArray) {
        START(longArrayOf(30)),
        CANCEL(longArrayOf(30)),
        /**
         * Two 30 ms pulses separated by a 60 ms pause, with no initial delay.
         */
        FAILURE(longArrayOf(0, 30, 60, 30)),
        SUCCESS(longArrayOf(30))
    }

    companion object {
        private fun onLoadComplete(effect: Effect, soundPool: SoundPool, sampleId: Int, status: Int) {
            // SoundPool reports status 0 for a successful load.
            effect.soundStates[sampleId]?.complete(status == 0)
        }

        private fun playWhenLoaded(soundStateFuture: SoundStateFuture, timeoutMillis: Long, effect: Effect, soundId: Int) {
            try {
                if (soundStateFuture.get(timeoutMillis, TimeUnit.MILLISECONDS)) {
                    // Reads soundPool under the lock; if release() ran meanwhile, it is null and
                    // nothing plays.
                    synchronized(effect.lock) {
                        val volume = effect.getVolumeRatio()
                        effect.soundPool?.play(soundId, volume, volume, 0, 0, 1.0f)
                    }
                }
            } catch (e: InterruptedException) {
                // ignore
            }
        }
    }
}
