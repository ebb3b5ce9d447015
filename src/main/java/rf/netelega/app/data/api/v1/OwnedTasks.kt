/*
 * Runs coroutines on the IO dispatcher under a supervisor job, so one task failing does not cancel
 * the others, and tracks each one until it finishes. close stops new starts, cancels and waits for
 * the tracked tasks, then cancels the scope.
 */
package rf.netelega.app.data.api.v1

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.async
import kotlinx.coroutines.cancel
import kotlinx.coroutines.joinAll
import kotlinx.coroutines.withContext

class OwnedTasks {
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
    private val tasks = mutableSetOf<Deferred<*>>()
    private var closed = false

    @Synchronized
    fun <T> start(operation: suspend () -> T): Deferred<T> {
        if (closed) throw IllegalStateException("Session already closed")
        // A lazy start means the task is tracked and its removal hook is in place before its
        // operation runs.
        val task = scope.async(start = CoroutineStart.LAZY) { operation() }
        tasks += task
        task.invokeOnCompletion { synchronized(this) { tasks -= task } }
        task.start()
        return task
    }

    /**
     * NonCancellable lets the cleanup finish even if the caller is cancelled.
     */
    suspend fun close() = withContext(NonCancellable) {
        val active = synchronized(this@OwnedTasks) {
            closed = true
            tasks.toList()
        }
        active.forEach { it.cancel() }
        active.joinAll()
        scope.cancel()
    }
}
