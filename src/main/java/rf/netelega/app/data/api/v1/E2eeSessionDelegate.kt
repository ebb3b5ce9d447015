/*
 * Serves the SDK's credential callbacks from a vault while pinning them to the user ID, device ID
 * and homeserver URL of the session it was built with. Reads and writes share one lock with close,
 * and once closed every callback throws.
 */
package rf.netelega.app.data.api.v1

import org.gallarel.rustcomponents.sdk.ClientSessionDelegate
import org.gallarel.rustcomponents.sdk.Session

/** Binds SDK credential persistence to the identity of the original session until closed. */
class E2eeSessionDelegate internal constructor(
    private val vault: E2eeSessionVault,
    private val original: Session,
) : ClientSessionDelegate, AutoCloseable {
    private var closed = false
    private val lock = Any()

    override fun retrieveSessionFromKeychain(userId: String): Session {
        synchronized(lock) {
            // A request for another user fails before the vault is read.
            if (closed || userId != original.userId) error("Session owner unavailable")
            val session = vault.read() ?: error("Stored session unavailable")
            verify(session)
            return session
        }
    }

    override fun saveSessionInKeychain(session: Session) {
        synchronized(lock) {
            if (closed) error("Session owner unavailable")
            verify(session)
            // This runs only after verify passes, so a session with a different identity is never
            // written.
            vault.updateExisting(session)
        }
    }

    private fun verify(value: Session) {
        if (value.userId != original.userId ||
            value.deviceId != original.deviceId ||
            value.homeserverUrl.trimEnd(*charArrayOf()) != original.homeserverUrl.trimEnd(*charArrayOf())
        ) {
            error("Session identity changed")
        }
    }

    override fun close() {
        synchronized(lock) {
            closed = true
        }
    }
}
