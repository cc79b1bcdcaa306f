package acookie

import app.cookie.RequestQueueElement
import java.util.concurrent.LinkedBlockingQueue

class ResponseQueue {
    private val queue: LinkedBlockingQueue<RequestQueueElement> =
        LinkedBlockingQueue<RequestQueueElement>()

    /**
     * poll does not block and returns null when the queue is empty.
     */
    fun poll(): RequestQueueElement? {
        try {
            return queue.poll()
        } catch (e: InterruptedException) {
        }

        return null
    }

    /**
     * The queue has no capacity bound, so the result of offer is not checked.
     */
    fun offer(requestQueueElement: RequestQueueElement) {
        try {
            queue.offer(requestQueueElement)
        } catch (e: NullPointerException) {
        }
    }
}
