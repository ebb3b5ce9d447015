// Stand-in for the native matrix_sdk_ffi library: the client, its builders, the session, the
// sync service and encryption, with only the members the app calls. Every call that needs the
// Rust SDK throws.
@file:Suppress("UNUSED_PARAMETER")

package org.gallarel.rustcomponents.sdk

class ClientBuilder : StandInObject() {
    fun disableBuiltInRootCertificates(): ClientBuilder = withoutNativeLibrary()

    fun addRootCertificates(certificates: List<ByteArray>): ClientBuilder = withoutNativeLibrary()

    fun homeserverUrl(url: String): ClientBuilder = withoutNativeLibrary()

    fun sqliteStore(config: SqliteStoreBuilder): ClientBuilder = withoutNativeLibrary()

    fun setSessionDelegate(sessionDelegate: ClientSessionDelegate): ClientBuilder = withoutNativeLibrary()

    suspend fun build(): Client = withoutNativeLibrary()
}

class SqliteStoreBuilder(dataPath: String, cachePath: String) : StandInObject() {
    fun passphrase(passphrase: String?): SqliteStoreBuilder = withoutNativeLibrary()
}

class Client : StandInObject() {
    suspend fun restoreSession(session: Session): Unit = withoutNativeLibrary()

    fun session(): Session = withoutNativeLibrary()

    fun encryption(): Encryption = withoutNativeLibrary()

    fun syncService(): SyncServiceBuilder = withoutNativeLibrary()

    fun getRoom(roomId: String): Room? = withoutNativeLibrary()

    suspend fun createRoom(request: CreateRoomParameters): String = withoutNativeLibrary()

    suspend fun getMediaFile(
        mediaSource: MediaSource,
        filename: String?,
        mimeType: String,
        useCache: Boolean,
        tempDir: String?,
    ): MediaFileHandle = withoutNativeLibrary()

    suspend fun getSessionVerificationController(): SessionVerificationController = withoutNativeLibrary()
}

/**
 * Where the client keeps its session: the SDK reads it back and saves refreshed tokens through it.
 */
interface ClientSessionDelegate {
    fun retrieveSessionFromKeychain(userId: String): Session

    fun saveSessionInKeychain(session: Session)
}

data class Session(
    val accessToken: String,
    val refreshToken: String?,
    val userId: String,
    val deviceId: String,
    val homeserverUrl: String,
    val oauthData: String?,
    val slidingSyncVersion: SlidingSyncVersion,
)

enum class SlidingSyncVersion { NATIVE }

class SyncServiceBuilder : StandInObject() {
    suspend fun finish(): SyncService = withoutNativeLibrary()
}

class SyncService : StandInObject() {
    suspend fun start(): Unit = withoutNativeLibrary()

    suspend fun stop(): Unit = withoutNativeLibrary()
}

class Encryption : StandInObject() {
    suspend fun backupExistsOnServer(): Boolean = withoutNativeLibrary()

    fun recoveryState(): RecoveryState = withoutNativeLibrary()

    suspend fun enableRecovery(
        waitForBackupsToUpload: Boolean,
        passphrase: String?,
        progressListener: EnableRecoveryProgressListener,
    ): String = withoutNativeLibrary()

    suspend fun recover(recoveryKey: String): Unit = withoutNativeLibrary()
}

enum class RecoveryState { UNKNOWN, ENABLED, DISABLED }

interface EnableRecoveryProgressListener {
    fun onUpdate(status: EnableRecoveryProgress)
}

/**
 * Logging settings of the native library. The app sets only the level and leaves the rest empty,
 * so the stand-in names them after their types.
 */
class TracingConfiguration(
    val logLevel: LogLevel,
    list1: List<String>,
    list2: List<String>,
    flag: Boolean,
    text1: String?,
    text2: String?,
)

enum class LogLevel { ERROR }

fun initPlatform(config: TracingConfiguration, lightweightRuntime: Boolean): Unit = withoutNativeLibrary()
