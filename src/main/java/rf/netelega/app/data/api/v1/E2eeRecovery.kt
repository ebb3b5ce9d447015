/*
 * Reads, enables and restores the session's secret-storage recovery through the runtime, which
 * supplies the client. Enabling and recovering go through the runtime's recovery-operation path,
 * and each is cut off after two minutes.
 */
package rf.netelega.app.data.api.v1

import kotlinx.coroutines.withTimeout
import org.gallarel.rustcomponents.sdk.EnableRecoveryProgress
import org.gallarel.rustcomponents.sdk.EnableRecoveryProgressListener
import org.gallarel.rustcomponents.sdk.RecoveryState
import org.gallarel.rustcomponents.sdk.Session

/** Bootstraps or recovers SDK-owned secret storage without keeping recovery material in application state. */
internal class E2eeRecovery(
    private val runtime: E2eeRuntime,
) {
    suspend fun state(ownerId: Long, session: Session): RecoveryState =
        runtime.withClient(ownerId, session) { client -> client.encryption().use { it.recoveryState() } }

    /**
     * Throws IllegalStateException unless recovery is DISABLED, so an existing setup is never
     * replaced. Otherwise it returns the string that enableRecovery yields.
     */
    suspend fun enable(ownerId: Long, session: Session): String =
        runtime.withRecoveryOperation(ownerId, session) { client ->
            client.encryption().use { encryption ->
                check(encryption.recoveryState() == RecoveryState.DISABLED) { "Existing recovery must not be replaced" }
                withTimeout(RECOVERY_OPERATION_TIMEOUT_MILLIS) {
                    encryption.enableRecovery(
                        waitForBackupsToUpload = false,
                        passphrase = null,
                        progressListener = object : EnableRecoveryProgressListener {
                            // Progress updates are ignored.
                            override fun onUpdate(status: EnableRecoveryProgress) = Unit
                        },
                    )
                }
            }
        }

    suspend fun recover(ownerId: Long, session: Session, code: CharArray) {
        try {
            // Both checks run inside the try, so a rejected code is still wiped. For example, a
            // 600-character or all-space code throws IllegalArgumentException.
            require(code.size in 1..MAX_RECOVERY_CODE_CHARS) { "Invalid recovery code" }
            require(code.any { !it.isWhitespace() }) { "Invalid recovery code" }
            runtime.withRecoveryOperation(ownerId, session) { client ->
                client.encryption().use { encryption ->
                    withTimeout(RECOVERY_OPERATION_TIMEOUT_MILLIS) {
                        encryption.recover(String(code).trim())
                    }
                }
            }
        } finally {
            // Zeroes the caller's array after success, failure or timeout.
            code.fill('\u0000')
        }
    }

    private companion object {
        const val RECOVERY_OPERATION_TIMEOUT_MILLIS = 120_000L
        const val MAX_RECOVERY_CODE_CHARS = 512
    }
}
