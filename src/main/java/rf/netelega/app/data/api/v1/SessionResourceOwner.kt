/*
 * Keeps at most one closeable resource tied to an identity key and runs every access under one
 * mutex. use reuses the held resource when the key matches, otherwise releases it and creates a
 * new one; close releases it and allows later reuse, while shutdown also makes every later use
 * fail.
 */
package rf.netelega.app.data.api.v1

import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext

class SessionResourceOwner<K, R : AutoCloseable>(
    private val release: suspend (R) -> Unit = { it.close() },
) {
    private val mutex = Mutex()
    private var key: K? = null
    private var resource: R? = null
    private var terminated = false

    suspend fun <T> use(
        identity: K,
        create: suspend () -> R,
        operation: suspend (R) -> T,
    ): T = mutex.withLock {
        check(!terminated) { "Session resource owner is terminated" }
        // A different identity releases the old resource first, so holding key A and calling
        // use(B) closes A before B is created.
        if (resource != null && key != identity) closeLocked()
        // If create throws, nothing is held and the next call tries again.
        val current = resource ?: create().also {
            resource = it
            key = identity
        }
        // The operation runs inside the lock, so a slow operation blocks every other caller.
        operation(current)
    }

    suspend fun close() = mutex.withLock { closeLocked() }

    suspend fun shutdown() = mutex.withLock {
        terminated = true
        closeLocked()
    }

    // Caller must hold the mutex; the release runs even if the caller is cancelled.
    private suspend fun closeLocked() {
        val previous = resource
        // Fields are cleared before release, so a failing release still leaves the owner empty.
        resource = null
        key = null
        previous?.let { withContext(NonCancellable) { release(it) } }
    }
}
