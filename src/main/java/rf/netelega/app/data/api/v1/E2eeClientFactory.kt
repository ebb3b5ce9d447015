/*
 * Creates and restores SDK clients whose data is kept in a SQLite store, opened with a passphrase,
 * for each origin, account and device. create checks the homeserver origin and gets the store
 * directory and passphrase from E2eeStoreSecret. It then makes the data and cache subdirectories
 * and adds the SQLite store and session delegate to a builder from e2eeClientBuilder. restore
 * makes a client the same way and then loads the given session into it.
 */
package rf.netelega.app.data.api.v1

import android.content.Context
import java.io.File
import java.net.URI
import kotlinx.coroutines.Dispatchers
import org.gallarel.rustcomponents.sdk.Client
import org.gallarel.rustcomponents.sdk.ClientSessionDelegate
import org.gallarel.rustcomponents.sdk.SqliteStoreBuilder

class E2eeClientFactory(context: Context) {
    /**
     * Runs before the property initializers below, because Kotlin runs init blocks and
     * initializers in the order they are declared.
     */
    init { E2eePlatform.ensureInitialized(context) }

    private val appContext = context.applicationContext
    private val secrets = E2eeStoreSecret(context.applicationContext)

    suspend fun restore(session: org.gallarel.rustcomponents.sdk.Session, delegate: ClientSessionDelegate): Client {
        require(session.accessToken.isNotBlank())
        val client = create(session.homeserverUrl, session.userId, session.deviceId, delegate)
        try {
            client.restoreSession(session)
            return client
        } catch (error: Throwable) {
            client.close()
            throw error
        }
    }

    suspend fun create(
        homeserver: String,
        accountId: String,
        deviceId: String,
        delegate: ClientSessionDelegate,
    ): Client = acquireResource(Dispatchers.IO) {
        val origin = URI(homeserver)
        require(
            origin.scheme == "https" &&
                !origin.host.isNullOrBlank() &&
                origin.rawUserInfo == null &&
                origin.rawQuery == null &&
                origin.rawFragment == null &&
                (origin.rawPath == null || origin.rawPath.isEmpty() || origin.rawPath == "/"),
        )
        // The local store is keyed by origin and account, per device.
        val store = secrets.open(
            "${origin.scheme}://${origin.rawAuthority}|$accountId",
            deviceId,
        )
        val data = File(store.directory, "data")
        val cache = File(store.directory, "cache")
        // mkdirs returns false when it fails, and check then throws IllegalStateException.
        check(
            data.isDirectory || data.mkdirs(),
        )
        check(
            cache.isDirectory || cache.mkdirs(),
        )

        SqliteStoreBuilder(data.absolutePath, cache.absolutePath).use { sqliteStore ->
            sqliteStore.passphrase(store.passphrase).use { withStore ->
                e2eeClientBuilder(appContext, homeserver).use { builder ->
                    builder.homeserverUrl(homeserver).use { homeserverBuilder ->
                        homeserverBuilder.sqliteStore(withStore).use { storeBuilder ->
                            storeBuilder.setSessionDelegate(delegate).use { delegateBuilder ->
                                delegateBuilder.build()
                            }
                        }
                    }
                }
            }
        }
    }
}
