package rf.netelega.app.data.api.v1

import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext
import retrofit2.HttpException

class Session(private val api: ApiV1, private val store: RefreshStore) {
    private var access: String? = null
    private val mutex = Mutex()
    /**
     * Each invalidation swaps in a fresh object, and callers compare by identity, so any
     * generation captured earlier stops matching.
     */
    private var generation = Any()
    private val invalidation = mutableMapOf<Any, suspend () -> Unit>()

    // Registers a closer that runs once when the session is invalidated.
    internal suspend fun onInvalidation(key: Any, expectedGeneration: Any? = null, close: suspend () -> Unit): Unit = mutex.withLock {
        // A closer for an already-ended or replaced session is refused, because it would otherwise
        // never run.
        if (access == null || expectedGeneration != null && generation !== expectedGeneration) throw SessionExpired()
        // A second registration under the same key keeps the first closer.
        invalidation.putIfAbsent(key, close)
    }

    /**
     * The account check and the returned generation come from inside one lock, so the generation
     * belongs to the verified account.
     */
    internal suspend fun verifiedGeneration(expectedOwner: Long): Any = request { token ->
        check(api.me(token).id == expectedOwner) { "Account changed" }
        generation
    }

    // Runs every registered closer even when cancelled; the first failure is rethrown afterwards.
    private suspend fun closeDependents() = withContext(NonCancellable) {
        // The map is snapshotted and cleared first, so a closer runs only once. Closers run under
        // the session mutex and must not call locked Session methods, since Mutex is not
        // reentrant.
        val closers = invalidation.values.toList(); invalidation.clear(); var failure: Throwable? = null
        closers.forEach { try { it() } catch (caught: Throwable) { if (failure == null) failure = caught } }
        failure?.let { throw it }
    }
    // Drops the in-memory session first; dependents are closed even if clearing storage fails.
    private suspend fun invalidate() {
        access = null
        generation = Any()
        try { store.clear() } catch (caught: Throwable) { closeDependents(); throw caught }
        closeDependents()
    }

    private fun save(pair: TokenResponse) {
        // A malformed response is rejected before anything is stored.
        require(pair.token_type == "Bearer" && pair.access_token.isNotBlank() && pair.refresh_token.isNotBlank())
        store.write(pair.refresh_token)
        access = pair.access_token
    }

    suspend fun login(username: String, password: String) = mutex.withLock {
        // The old session is dropped only after the new login succeeds.
        val tokens = api.login(LoginRequest(username, password))
        // Replacing an authenticated session creates a new account scope.
        invalidate()
        save(tokens)
    }

    suspend fun hasSavedLogin(): Boolean = mutex.withLock { access != null || store.read() != null }

    suspend fun restore(): Boolean = mutex.withLock {
        if (access != null) return@withLock true
        val refresh = store.read() ?: return@withLock false
        try { save(api.refresh(RefreshRequest(refresh))); true } catch (request: HttpException) {
            if (request.code() != 401) throw request
            invalidate(); false
        }
        // Errors other than a 401 propagate to the caller.
    }

    // After a 401 the tokens are refreshed once and the block is retried; a second 401 ends the session.
    suspend fun <T> request(expectedGeneration: Any? = null, block: suspend (String) -> T): T = mutex.withLock {
        if (expectedGeneration != null && generation !== expectedGeneration) { throw SessionExpired() }
        val token = access ?: throw SessionExpired()
        // The block runs under the lock, so requests are serialized and the block must not
        // re-enter Session.
        try { return@withLock block("Bearer $token") } catch (request: HttpException) {
            if (request.code() != 401) throw request
        }
        val refresh = store.read()
        if (refresh == null) {
            invalidate(); throw SessionExpired()
        }
        try {
            save(api.refresh(RefreshRequest(refresh)))
            block("Bearer ${access ?: throw SessionExpired()}")
        } catch (request: HttpException) {
            // This covers a 401 from both the refresh and the retried block.
            if (request.code() != 401) throw request
            invalidate()
            throw SessionExpired()
        }
    }

    suspend fun logout() = mutex.withLock {
        val token = access; val refresh = store.read()
        if (token != null && refresh != null) {
            try { api.logout("Bearer $token", RefreshRequest(refresh)) }
            catch (request: HttpException) {
                if (request.code() != 401) throw request
                try { val tokens = api.refresh(RefreshRequest(refresh)); save(tokens); api.logout("Bearer ${tokens.access_token}", RefreshRequest(tokens.refresh_token)) } catch (stale: HttpException) { if (stale.code() != 401) throw stale }
            }
        } // Only a 401 is tolerated here; the local session is then erased below.
        invalidate()
    }
}
