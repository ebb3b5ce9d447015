/*
 * Connects one owner's account to end-to-end encryption through a DeviceSessionHandoff whose
 * callbacks use a local vault, deviceApi provisioning and acknowledgement, and a runtime client
 * check. Vault and network steps run through ownedRequest, so connect must store a generation
 * first.
 */
package rf.netelega.app.data.api.v1

import android.content.Context
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext

class E2eeAccountConnection(
    context: Context,
    private val ownerId: Long,
    private val authentication: Session,
    private val accountApi: ApiV1,
    private val deviceApi: E2eeDeviceApi,
    private val homeserverOrigin: String,
    private val serverName: String,
) {
    private val applicationContext = context.applicationContext
    private val connecting = Mutex()
    /**
     * Identity of the last verified login generation, compared by reference; null until the first
     * connect.
     */
    private var generation: Any? = null
    private val vault = E2eeSessionVault(context.applicationContext, ownerId)

    private val handoff = DeviceSessionHandoff<org.gallarel.rustcomponents.sdk.Session>(
        read = {
            ownedRequest { withContext(Dispatchers.IO) { vault.read() }?.also(::validate) }
        },
        save = { value ->
            validate(value)
            ownedRequest { withContext(Dispatchers.IO) { vault.write(value) } }
        },
        provision = {
            ownedRequest {
                deviceApi.provision(it).toSession(homeserverOrigin, serverName)
            }
        },
        acknowledge = { value ->
            ownedRequest {
                deviceApi.acknowledge(it, value.deviceId, value.accessToken)
            }
        },
        prepare = { value ->
            val runtime = E2eeRuntime.get(applicationContext, ownerId)
            runtime.withClient(ownerId, value) { client ->
                client.encryption().use { it.backupExistsOnServer() }
                // The client's session is returned instead of value, but only when its user and
                // device match the handed-over ones; otherwise check throws IllegalStateException.
                val current = client.session()
                check(
                    current.userId == value.userId &&
                        current.deviceId == value.deviceId,
                )
                validate(current)
                current
            }
        },
    )

    /**
     * The mutex lets one caller at a time read and set generation. For example, a first call
     * stores A, then a call that sees B throws SessionExpired, while A passes again.
     */
    suspend fun connect(): org.gallarel.rustcomponents.sdk.Session = connecting.withLock {
        val verified = authentication.verifiedGeneration(ownerId)
        // A different generation than the one seen before means the login was replaced.
        if (generation.let { expected -> expected != null && expected !== verified }) {
            throw SessionExpired()
        }
        generation = verified
        handoff.connect().also {
            authentication.request(verified) {}
        }
    }

    private suspend fun <T> ownedRequest(block: suspend (String) -> T): T {
        // Throws IllegalArgumentException if connect has not stored a generation yet.
        val verified = requireNotNull(generation)
        return authentication.request(verified) {
            // Before block runs, each request confirms that the token still belongs to ownerId.
            check(accountApi.me(it).id == ownerId) { "E2EE account changed" }
            block(it)
        }
    }

    /**
     * The converted result is discarded, so the call matters only for what toSession rejects.
     */
    private fun validate(value: org.gallarel.rustcomponents.sdk.Session) {
        E2eeDeviceResponse(
            value.userId,
            value.deviceId,
            value.accessToken,
            value.refreshToken,
            value.homeserverUrl,
        ).toSession(homeserverOrigin, serverName)
    }
}
