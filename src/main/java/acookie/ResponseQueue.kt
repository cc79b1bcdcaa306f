/*
 * Wraps an unbounded LinkedBlockingQueue of RequestQueueElement in first-in-first-out enqueue and
 * dequeue calls that never wait.
 */
package acookie

import app.cookie.RequestQueueElement
import java.util.concurrent.LinkedBlockingQueue

class ResponseQueue {
    val queue: LinkedBlockingQueue<RequestQueueElement> =
        LinkedBlockingQueue<RequestQueueElement>()

    /**
     * dequeue does not block and returns null when the queue is empty.
     */
    fun dequeue(): RequestQueueElement? {
        try {
            return queue.poll()
        } catch (e: InterruptedException) {
        }

        return null
    }

    fun enqueue(requestQueueElement: RequestQueueElement) {
        try {
            // On this unbounded queue, offer does not fail for capacity; a null element passed
            // from Java would throw and be dropped.
            queue.offer(requestQueueElement)
        } catch (e: NullPointerException) {
        }
    }
}
