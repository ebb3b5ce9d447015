package rf.netelega.app.data.api.v1

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext

/**
 * Acquires a resource on [dispatcher]. If the resource was created but the call
 * still fails, for example because the owning coroutine was cancelled, the
 * resource is closed before the failure is rethrown.
 */
internal suspend fun <R : AutoCloseable> acquireResource(
    dispatcher: CoroutineDispatcher,
    create: suspend () -> R
): R {
    // Set inside withContext so the catch block can close a resource created just before
    // cancellation.
    var acquired: R? = null

    return try {
        withContext(dispatcher) {
            create().also { resource -> acquired = resource }
        }
    } catch (throwable: Throwable) {
        try {
            // Null when create() itself threw, so there is nothing to close.
            acquired?.close()
        } catch (closeFailure: Throwable) {
            throwable.addSuppressed(closeFailure)
        }
        throw throwable
    }
}
