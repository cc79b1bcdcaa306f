/*
 * Lifecycle of prepare, start, stop and release, each annotated to run on a worker thread.
 */
package app.voice.recognizer

import androidx.annotation.WorkerThread

interface RecognizerWorker {

    @WorkerThread
    fun prepare()

    @WorkerThread
    fun start()

    @WorkerThread
    fun stop()

    @WorkerThread
    fun release()
}
