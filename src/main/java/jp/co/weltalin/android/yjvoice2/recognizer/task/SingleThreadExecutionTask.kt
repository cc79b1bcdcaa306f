/*
 * Runs a repeating tick callback on a supplied executor at a fixed period, driven by a volatile
 * state object that other threads and the listener can change. start moves the state from New to
 * Running and submits one loop. Each pass records the time, reports pause and resume transitions,
 * calls onTick while Running and sleeps for the rest of the period. The loop ends when onTick
 * returns false, when the state leaves both Running and Paused (for example after cancel), or when
 * a callback throws, which goes to onError instead of onFinished.
 */
package jp.co.weltalin.android.yjvoice2.recognizer.task

import jp.co.weltalin.android.yjvoice2.internal.utils.LoggerProvider
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

/**
 * タイマー処理を実行するクラス
 */
internal class SingleThreadExecutionTask(private val executor: ExecutorService) {
    companion object Factory {
        private val sharedExecutor = Executors.newSingleThreadExecutor()
        fun create(executor: ExecutorService) = SingleThreadExecutionTask(executor)
    }

    internal enum class State {
        New, Running, Canceled, Paused, Stopped, Finished
    }

    internal class TaskState {
        @Volatile
        var state: State = State.New
        val isPaused get() = state == State.Paused
        val isRunning get() = state == State.Running
    }

    /**
     * Handed to the listener in every callback, so the listener can pause, resume or stop the loop
     * by setting its state.
     */
    private val state = TaskState()

    private val isPaused get() = state.isPaused
    val isRunning get() = state.isRunning

    /**
     * The loop sees Canceled at its next check, exits and still calls onFinished; a cancel before
     * start makes start do nothing.
     */
    fun cancel() = synchronized(state) {
        state.state = State.Canceled
    }

    interface Listener {
        fun onStarted(state: TaskState)
        fun onFinished(state: TaskState)
        fun onTick(state: TaskState): Boolean
        fun onError(state: TaskState, throwable: Throwable)

        fun onPause() {}
        fun onResume() {}
    }

    internal class TransitionTracker(initialState: State, private val listener: Listener?) {
        var current: State = initialState
            private set
        private var previous: State = initialState

        /**
         * Both checks compare only the last two observed states, so each fires on exactly one pass
         * per change.
         */
        val isPausing get() = previous == State.Running && current == State.Paused
        val isResuming get() = previous == State.Paused && current == State.Running

        /**
         * Called once per loop pass with the state read at that moment, so a pause or resume is
         * reported on the first pass that observes it.
         */
        fun advance(nextState: State) {
            previous = current
            current = nextState
            if (isPausing) listener?.onPause()
            if (isResuming) listener?.onResume()
        }
    }

    internal class Pacer {
        private var lastTickMillis = 0L
        fun sleepRemaining(period: Long) {
            // Example: with period 100 and 30 ms since mark, it sleeps 70 ms; if the pass took
            // longer than the period, it does not sleep.
            val delta = period - (System.currentTimeMillis() - lastTickMillis)
            Thread.sleep(if (delta < 0) 0 else delta)
        }

        fun mark() {
            lastTickMillis = System.currentTimeMillis()
        }
    }

    /**
     * タイマー処理開始
     * [period]ミリ秒間隔でタイマー処理を実行する
     * return falseでタイマー処理終了
     */
    fun start(listener: Listener, period: Long) = apply {
        // A task starts at most once; a started, cancelled or finished task ignores further calls.
        if (state.state != State.New) return@apply
        state.state = State.Running
        executor.execute {
            try {
                listener.onStarted(state)
                val pacer = Pacer()
                val transitionTracker = TransitionTracker(state.state, listener)
                // Paused keeps the loop alive so it can notice a later resume.
                while (state.isRunning || isPaused) {
                    pacer.mark()
                    transitionTracker.advance(state.state)
                    // A paused pass skips onTick but still sleeps, so the state is polled once per
                    // period until it changes.
                    if (transitionTracker.current == State.Paused) {
                        pacer.sleepRemaining(period)
                        continue
                    }
                    //以降はRunning
                    if (!(listener.onTick(state))) {//結果がfalseなら終了
                        // Setting Finished makes isRunning report false to other threads after the
                        // loop ends.
                        state.state = State.Finished
                        break
                    }
                    // If onTick moved the state away from Running, the sleep is skipped so the
                    // loop exits or pauses without delay.
                    if (state.isRunning) pacer.sleepRemaining(period)
                }
                listener.onFinished(state)
            } catch (e: Throwable) {
                LoggerProvider.getLogger().logThrowable(e)
                // onError runs before the state becomes Finished, so the listener still sees the
                // state that was current when the failure happened.
                listener.onError(state, e)
                state.state = State.Finished
            }
        }
    }
}
