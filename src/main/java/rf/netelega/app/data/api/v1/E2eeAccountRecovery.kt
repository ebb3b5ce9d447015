/*
 * Runs account-recovery calls (state, enable, recover) for one fixed owner id. Each call first
 * checks, through the session, that the token still belongs to that owner, then opens a connection
 * and passes its result to the recovery component.
 */
package rf.netelega.app.data.api.v1

import org.gallarel.rustcomponents.sdk.RecoveryState

class E2eeAccountRecovery internal constructor(
    private val ownerId: Long,
    private val auth: Session,
    private val account: ApiV1,
    private val connection: E2eeAccountConnection,
    private val recovery: E2eeRecovery
) {
    /**
     * The check throws IllegalStateException if the account id differs from ownerId, so connect()
     * runs only after a successful match.
     */
    private suspend fun session() = auth.request { token ->
        check(account.me(token).id == ownerId) { "Аккаунт изменился" }
    }.let { connection.connect() }

    suspend fun state(): RecoveryState = session().let { recovery.state(ownerId, it) }

    suspend fun enable(): String = session().let { recovery.enable(ownerId, it) }

    suspend fun recover(code: CharArray) {
        try {
            session().let {
                recovery.recover(ownerId, it, code)
            }
        } finally {
            // Wipe the recovery code from memory whether or not recovery succeeded
            code.fill('\u0000')
        }
    }
}
