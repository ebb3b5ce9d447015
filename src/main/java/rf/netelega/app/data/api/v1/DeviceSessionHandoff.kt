package rf.netelega.app.data.api.v1

import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

class DeviceSessionHandoff<S : Any>(
    private val read: suspend () -> S?,
    private val save: suspend (S) -> Unit,
    private val provision: suspend () -> S,
    private val acknowledge: suspend (S) -> Unit,
    private val prepare: suspend (S) -> S = { session -> session },
) {
    private val mutex = Mutex()

    /**
     * Reuses the stored session or provisions and saves a new one, then
     * prepares, saves and acknowledges it. The mutex is held throughout,
     * so concurrent calls never provision twice.
     */
    suspend fun connect(): S = mutex.withLock {
        var session = read()
        if (session == null) {
            session = provision()
            // Saved before prepare, so a provisioned session survives if prepare throws.
            save(session)
        }
        session = prepare(session)
        // Acknowledge runs only after the prepared session is stored; if save throws, nothing is
        // acknowledged.
        save(session)
        acknowledge(session)
        return session
    }
}
