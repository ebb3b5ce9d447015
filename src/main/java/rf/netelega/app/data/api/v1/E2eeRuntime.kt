/*
 * Keeps one process-wide runtime per account owner and auth generation, and gives callers scoped
 * access to a restored SDK client whose sync service is running. Each call checks the owner and
 * retirement, registers with the app session so that invalidation closes the runtime, then hashes
 * a session snapshot into a key and asks SessionResourceOwner for the matching handle, building
 * client, delegate and sync when the owner calls create. Long and recovery operations run as tasks
 * owned by the handle and are awaited after the handle is released. Subscriptions are added to the
 * handle's children. close marks the runtime retired and shuts the owner down, and get builds a
 * new instance when the cached one is retired or mismatched.
 */
package rf.netelega.app.data.api.v1

import android.content.Context
import java.security.MessageDigest
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.cancelAndJoin
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext
import org.gallarel.rustcomponents.sdk.Client
import org.gallarel.rustcomponents.sdk.Session
import org.gallarel.rustcomponents.sdk.SyncService

internal class E2eeRuntime private constructor(
    context: Context,
    private val accountOwner: Long,
    private val authGeneration: Any,
) {
    private val applicationContext = context.applicationContext
    private val factory = E2eeClientFactory(applicationContext)
    /**
     * stopAndClose is passed to the owner as the cleanup for each handle.
     */
    private val owner = SessionResourceOwner<String, Handle> { it.stopAndClose() }
    @Volatile private var retired = false

    private class Handle(
        val client: Client,
        val delegate: E2eeSessionDelegate,
        val sync: SyncService,
    ) : AutoCloseable {
        val children = OwnedSubscriptions()
        val tasks = OwnedTasks()
        val recoveryLock = Mutex()

        /**
         * Closes tasks, then subscriptions, then stops sync, continuing past each failure. close()
         * runs on every path. A failure from sync.stop is thrown ahead of earlier ones; otherwise
         * the later of the task and subscription failures is rethrown.
         */
        suspend fun stopAndClose() {
            var shutdownFailure: Throwable? = null
            try {
                tasks.close()
            } catch (t: Throwable) {
                shutdownFailure = t
            }
            try {
                children.close()
            } catch (t: Throwable) {
                shutdownFailure = t
            }
            try {
                sync.stop()
            } catch (t: Throwable) {
                close()
                throw t
            }
            shutdownFailure?.let {
                close()
                throw it
            }
            close()
        }

        /**
         * The nested finally closes client even when sync.close throws.
         */
        override fun close() {
            delegate.close()
            try {
                sync.close()
            } finally {
                client.close()
            }
        }
    }

    suspend fun <T> withClient(
        ownerId: Long,
        session: Session,
        operation: suspend (Client) -> T,
    ): T = withHandle(ownerId, session) { operation(it.client) }

    suspend fun <T> withLongOperation(
        ownerId: Long,
        session: Session,
        operation: suspend (Client) -> T,
    ): T {
        // The task is started under the handle but awaited after the handle is released.
        val task = withHandle(ownerId, session) { handle ->
            handle.tasks.start { operation(handle.client) }
        }
        // The finally cancels and joins the task without being cancelled itself, so the task does
        // not outlive a caller that is cancelled or whose await throws.
        try {
            return task.await()
        } finally {
            withContext(NonCancellable) { task.cancelAndJoin() }
        }
    }

    suspend fun <T> withRecoveryOperation(
        ownerId: Long,
        session: Session,
        operation: suspend (Client) -> T,
    ): T {
        val task = withHandle(ownerId, session) { handle ->
            handle.tasks.start {
                // Recovery operations on the same handle run one at a time; withLongOperation and
                // withClient do not take this lock.
                handle.recoveryLock.withLock { operation(handle.client) }
            }
        }
        try {
            return task.await()
        } finally {
            withContext(NonCancellable) { task.cancelAndJoin() }
        }
    }

    /**
     * The opened resource is added to the handle's children, which stopAndClose closes.
     */
    suspend fun subscribe(
        ownerId: Long,
        session: Session,
        open: suspend (Client) -> AutoCloseable,
    ): AutoCloseable = withHandle(ownerId, session) { it.children.add(open(it.client)) }

    private suspend fun <T> withHandle(
        ownerId: Long,
        session: Session,
        operation: suspend (Handle) -> T,
    ): T {
        require(ownerId > 0L)
        // A runtime serves only the account it was created for; get builds a new one for another
        // owner.
        check(ownerId == accountOwner) { "E2EE account changed" }
        check(!retired) { "E2EE session has ended" }
        val authSession = AppSession.get(applicationContext)
        // Registration repeats on every call, tying invalidation of this generation to close().
        authSession.onInvalidation(this, authGeneration) { close() }
        // The key and the created handle are both built from this one copy.
        val snapshot = session.copy()
        // Resource key: SHA-256 over the length-prefixed fields of the session snapshot.
        val digest = MessageDigest.getInstance("SHA-256")
        // Length prefixes keep fields apart: "ab" then "c" gives "2:ab1:c", while "a" then "bc"
        // gives "1:a2:bc". A null refresh token or null oauth data gives the same key as an empty
        // one.
        digest.update(listOf(
            ownerId.toString(), snapshot.homeserverUrl, snapshot.userId,
            snapshot.deviceId, snapshot.accessToken, snapshot.refreshToken.orEmpty(),
            snapshot.oauthData.orEmpty(), snapshot.slidingSyncVersion.name,
        ).joinToString(separator = "") { "${it.length}:$it" }.toByteArray(Charsets.UTF_8))
        // Each of the 32 digest bytes becomes two lowercase hex digits, so the key is 64
        // characters long.
        val key = digest.digest().fold(StringBuilder()) { out, byte ->
            out.append("%02x".format(byte))
        }.toString()
        return this.owner.use(key, create = {
            val delegate = E2eeSessionDelegate(E2eeSessionVault(applicationContext, ownerId), snapshot)
            var client: Client? = null
            var sync: SyncService? = null
            try {
                client = factory.restore(snapshot, delegate)
                sync = client.syncService().use { it.finish() }
                sync.start()
                Handle(client, delegate, sync)
            } catch (error: Throwable) {
                // Partial construction is undone in reverse order without cancellation, then the
                // original error is rethrown.
                withContext(NonCancellable) {
                    try {
                        sync?.stop()
                    } finally {
                        delegate.close()
                        try {
                            sync?.close()
                        } finally {
                            client?.close()
                        }
                    }
                }
                throw error
            }
        }, operation)
    }

    suspend fun close() {
        // Set before shutdown, so new withHandle calls fail the retired check.
        retired = true
        withContext(NonCancellable) { owner.shutdown() }
    }

    companion object {
        private val creation = Mutex()
        @Volatile private var instance: E2eeRuntime? = null

        /**
         * The mutex serializes get calls, and the synchronized block guards instance.
         */
        suspend fun get(context: Context, ownerId: Long): E2eeRuntime = creation.withLock {
            val applicationContext = context.applicationContext
            val authSession = AppSession.get(applicationContext)
            val generation = authSession.verifiedGeneration(ownerId)
            val candidate = synchronized(Companion) {
                // A cached runtime is reused only for the same owner and the identical generation
                // object.
                instance?.takeIf {
                    !it.retired && it.accountOwner == ownerId &&
                        it.authGeneration === generation
                } ?: E2eeRuntime(applicationContext, ownerId, generation).also { instance = it }
            }
            try {
                authSession.onInvalidation(candidate, generation) {
                    candidate.close()
                }
                candidate
            } catch (error: Throwable) {
                candidate.close()
                throw error
            }
        }
    }
}
