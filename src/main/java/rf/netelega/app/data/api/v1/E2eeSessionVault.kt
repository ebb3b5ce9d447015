/*
 * Stores one login session per ownerId as an AES-GCM encrypted JSON record under noBackupFilesDir,
 * sealed by an Android Keystore key that write creates on first use. read decrypts the record and
 * rebuilds the Session. write serializes the session and atomically replaces the record.
 * updateExisting rewrites it only when user, device and server are unchanged, and clear deletes
 * the record and then the key. The file name, the key alias and the GCM associated data all derive
 * from one identity string built from ownerId, so a record decrypts only for its own owner.
 */
package rf.netelega.app.data.api.v1

import android.content.Context
import android.security.keystore.KeyGenParameterSpec
import android.security.keystore.KeyProperties
import android.util.AtomicFile
import java.io.File
import java.security.KeyStore
import java.security.MessageDigest
import javax.crypto.Cipher
import javax.crypto.KeyGenerator
import javax.crypto.SecretKey
import javax.crypto.spec.GCMParameterSpec
import org.json.JSONObject
import org.gallarel.rustcomponents.sdk.Session
import org.gallarel.rustcomponents.sdk.SlidingSyncVersion

internal class E2eeSessionVault(
    context: Context,
    private val ownerId: Long
) {
    /**
     * Bound into every encryption and decryption as GCM associated data, so a record copied to
     * another owner's file fails its tag check.
     */
    private val identity: ByteArray
    private val id: String
    private val directory: File
    private val file: AtomicFile
    private val alias: String

    init {
        // Zero and negative owners are rejected before any name or alias is derived from them.
        require(ownerId > 0L)
        identity = "netelega-matrix-session-v1:$ownerId".toByteArray(Charsets.UTF_8)
        id = MessageDigest.getInstance("SHA-256").digest(identity)
            .joinToString("") { "".format(it) }
        directory = File(context.noBackupFilesDir, "e2ee-sessions-v1")
        file = AtomicFile(File(directory, id))
        alias = "netelega_matrix_session_$id"
    }

    fun read(): Session? = synchronized(lock) {
        // No record or backup file means no stored session, so the result is null rather than an
        // error; AtomicFile can still recover from the backup when only the base file is gone.
        if (!file.baseFile.exists() &&
            !File(directory, id + "").exists()
        ) return null
        // A record whose Keystore key is missing can't be decrypted, so this throws instead of
        // returning null.
        val key = keys().getKey(alias, null) as? SecretKey
            ?: error("Session key unavailable; login required")
        val encoded = file.openRead().use { stream ->
            val buffer = ByteArray(MAX_BYTES + 1)
            var count = 0
            while (count < buffer.size) {
                val read = stream.read(buffer, count, buffer.size - count)
                if (read < 0) break
                count += read
            }
            // The minimum of 29 is the 12-byte IV plus the 16-byte tag plus at least one byte of
            // ciphertext.
            require(count in 29..MAX_BYTES) { "Invalid session record" }
            buffer.copyOf(count)
        }
        // Record layout: 12-byte IV followed by the GCM ciphertext.
        val plaintext = Cipher.getInstance("AES/GCM/NoPadding").run {
            init(
                Cipher.DECRYPT_MODE,
                key,
                GCMParameterSpec(128, encoded.copyOfRange(0, 12))
            )
            updateAAD(identity)
            doFinal(encoded.copyOfRange(12, encoded.size))
        }
        try {
            val root = JSONObject(String(plaintext, Charsets.UTF_8))
            require(root.getInt("version") == 1)
            Session(
                accessToken = root.getString("access"),
                refreshToken = root.optional("refresh"),
                userId = root.getString("user"),
                deviceId = root.getString("device"),
                homeserverUrl = root.getString("server"),
                oauthData = root.optional("oauth"),
                slidingSyncVersion = SlidingSyncVersion.valueOf(
                    root.getString("sync")
                )
            )
        } finally {
            // The decrypted JSON bytes are zeroed once the Session is built or parsing fails.
            plaintext.fill(0)
        }
    }

    fun write(session: Session) = synchronized(lock) {
        require(
            session.accessToken.isNotBlank() &&
                session.userId.isNotBlank() &&
                session.deviceId.isNotBlank()
        )
        check(directory.isDirectory || directory.mkdirs())
        // A new key is generated only when none exists for this alias.
        val key = keys().getKey(alias, null) as? SecretKey ?: run {
            // An existing record with no key would become unreadable, so key creation is refused
            // and the call throws.
            check(
                !file.baseFile.exists() &&
                    !File(directory, id + "").exists()
            )
            KeyGenerator.getInstance("AES", "AndroidKeyStore").apply {
                init(
                    KeyGenParameterSpec.Builder(
                        alias,
                        KeyProperties.PURPOSE_ENCRYPT or KeyProperties.PURPOSE_DECRYPT
                    )
                        .setKeySize(256)
                        .setBlockModes(KeyProperties.BLOCK_MODE_GCM)
                        .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_NONE)
                        .build()
                )
            }.generateKey()
        }
        val plaintext = JSONObject()
            .put("version", 1)
            .put("access", session.accessToken)
            .put("refresh", session.refreshToken ?: JSONObject.NULL)
            .put("user", session.userId)
            .put("device", session.deviceId)
            .put("server", session.homeserverUrl)
            .put("oauth", session.oauthData ?: JSONObject.NULL)
            .put("sync", session.slidingSyncVersion.name)
            .toString()
            .toByteArray(Charsets.UTF_8)
        val encoded = try {
            // Leaves room for the 12-byte IV and the 16-byte GCM tag.
            require(plaintext.size <= MAX_BYTES - 28)
            val cipher = Cipher.getInstance("AES/GCM/NoPadding").apply {
                // No IV is passed, so the Keystore provider picks a fresh random one for each
                // write, and it is read back on the next line.
                init(Cipher.ENCRYPT_MODE, key)
                updateAAD(identity)
            }
            // The left operand is evaluated first, so the IV is fetched before doFinal, giving the
            // IV-then-ciphertext layout that read expects.
            cipher.iv + cipher.doFinal(plaintext)
        } finally {
            plaintext.fill(0)
        }
        val stream = file.startWrite()
        try {
            stream.write(encoded)
            file.finishWrite(stream)
        } catch (e: Exception) {
            // failWrite discards the partial file so the previous record stays intact, and the
            // error is then rethrown.
            file.failWrite(stream)
            throw e
        }
    }

    fun updateExisting(session: Session) = synchronized(lock) {
        // This runs under the same lock as read and write. JVM monitors are reentrant, so the
        // nested calls don't deadlock.
        val stored = checkNotNull(read()) {
            "Stored session unavailable"
        }
        check(
            stored.userId == session.userId &&
                stored.deviceId == session.deviceId &&
                stored.homeserverUrl.trimEnd(*charArrayOf()) ==
                session.homeserverUrl.trimEnd(*charArrayOf())
        ) { "Session identity changed" }
        // Only tokens and the other fields can change through this path.
        write(session)
    }

    fun clear() = synchronized(lock) {
        // The record is deleted before the key. If deletion leaves a file behind, the check throws
        // before the key is removed and the record stays decryptable.
        file.delete()
        check(
            !file.baseFile.exists() &&
                !File(directory, id + "").exists()
        )
        keys().deleteEntry(alias)
    }

    /**
     * The AndroidKeyStore must be loaded with a null parameter before lookups, so it is fetched
     * fresh on each call.
     */
    private fun keys(): KeyStore =
        KeyStore.getInstance("AndroidKeyStore").apply { load(null) }

    /**
     * isNull is true for both a JSON null and a missing name, so either one yields a Kotlin null.
     */
    private fun JSONObject.optional(name: String): String? =
        if (isNull(name)) null else getString(name)

    private companion object {
        // The lock lives in the companion, so every vault instance serializes on it, not only
        // instances with the same owner.
        private val lock = Any()
        private const val MAX_BYTES = 64 * 1024
    }
}
