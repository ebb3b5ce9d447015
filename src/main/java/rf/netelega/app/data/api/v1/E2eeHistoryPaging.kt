package rf.netelega.app.data.api.v1

import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.channels.Channel

/**
 * Carries "load older history" requests from the chat screen to the timeline stream observing the
 * room. Each request completes with the paginator's answer: true once the start of the history is
 * reached.
 */
class E2eeHistoryPaging {
    private val lock = Any()
    private var connection: Connection? = null

    /**
     * Throws when no stream is attached, or when the stream closes before answering.
     */
    suspend fun previous(): Boolean {
        val request = CompletableDeferred<Boolean>()
        val target = synchronized(lock) {
            connection?.also { it.pending += request }
        } ?: throw IllegalStateException("История ещё не загружена")
        try {
            target.requests.send(request)
            return request.await()
        } finally {
            synchronized(lock) { target.pending -= request }
            // A caller that gives up leaves a cancelled request, which the stream skips.
            request.cancel()
        }
    }

    /**
     * A new stream replaces the one attached before, whose requests then fail.
     */
    internal fun attach(): Connection {
        val next = Connection()
        val previous = synchronized(lock) { connection.also { connection = next } }
        previous?.close()
        return next
    }

    internal inner class Connection : AutoCloseable {
        val requests = Channel<CompletableDeferred<Boolean>>(Channel.UNLIMITED)
        val pending = mutableSetOf<CompletableDeferred<Boolean>>()

        override fun close() {
            val unanswered = synchronized(lock) {
                if (connection === this) connection = null
                pending.toList()
            }
            requests.close()
            unanswered.forEach { it.completeExceptionally(IllegalStateException("История закрыта")) }
        }
    }
}
