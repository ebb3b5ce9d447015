/*
 * Gives each account and device pair its own directory and a random passphrase for a local
 * encrypted store. The passphrase is kept only as an AES-GCM record sealed by a Keystore key for
 * that pair. open decrypts an existing record, or, for a new pair, creates the passphrase, key and
 * record together. A record without its key, or a key or populated directory without a record,
 * throws rather than starting over. One class-wide lock serializes all calls to open.
 */
package rf.netelega.app.data.api.v1

import android.content.Context
import android.security.keystore.KeyGenParameterSpec
import android.security.keystore.KeyProperties
import android.util.AtomicFile
import android.util.Base64
import java.io.File
import java.security.KeyStore
import java.security.MessageDigest
import java.security.SecureRandom
import javax.crypto.Cipher
import javax.crypto.KeyGenerator
import javax.crypto.SecretKey
import javax.crypto.spec.GCMParameterSpec

internal class E2eeStoreSecret(context: Context) {
    private val root = File(context.noBackupFilesDir, "")

    fun open(
        accountId: String,
        deviceId: String
    ): LocalStore = synchronized(lock) {
        require(accountId.isNotBlank() && deviceId.isNotBlank())
        // Accounts or devices containing NUL characters are rejected before they are joined into
        // the identity.
        require('\u0000' !in accountId && '\u0000' !in deviceId)
        val identity = (accountId + "" + deviceId).toByteArray(Charsets.UTF_8)
        val id = MessageDigest.getInstance("SHA-256").digest(identity)
            .joinToString("") { "".format(it) }
        val directory = File(root, id)
        check(directory.isDirectory || directory.mkdirs())
        val file = AtomicFile(File(directory, "store-secret"))
        val alias = "netelega_e2ee_store_v1_$id"
        val keys = KeyStore.getInstance("AndroidKeyStore").apply { load(null) }
        val key = keys.getKey(alias, null) as? SecretKey
        // The presence of either the record or its AtomicFile backup decides between recovery and
        // first-time creation.
        val passphrase = if (
            file.baseFile.exists() || File(directory, "store-secret.bak").exists()
        ) {
            checkNotNull(key) {
                "E2EE local key unavailable; recovery required"
            }
            val encoded = file.openRead().use { stream ->
                val buffer = ByteArray(257)
                var count = 0
                while (count < buffer.size) {
                    val read = stream.read(buffer, count, buffer.size - count)
                    if (read < 0) break
                    count += read
                }
                // A valid record here is 12 IV bytes + 44 passphrase bytes + 16 tag bytes = 72, so
                // anything outside 29..256 is treated as corrupt.
                require(count in 29..256) { "Invalid local secret" }
                buffer.copyOf(count)
            }
            val plaintext = Cipher.getInstance("AES/GCM/NoPadding").run {
                init(
                    Cipher.DECRYPT_MODE,
                    key,
                    GCMParameterSpec(128, encoded.copyOfRange(0, 12))
                )
                // The identity is the associated data, so a record moved to another pair's
                // directory fails authentication.
                updateAAD(identity)
                doFinal(encoded.copyOfRange(12, encoded.size))
            }
            String(plaintext, Charsets.US_ASCII)
        } else {
            // Creation proceeds only if the directory listing is empty or unavailable and no key
            // exists, so existing store data is never paired with a new passphrase.
            check(directory.listFiles()?.isEmpty() != false && key == null) {
                "E2EE store exists without its secret; recovery required"
            }
            // 32 random bytes encode with NO_WRAP to a 44-character ASCII passphrase; the raw
            // bytes are then zeroed.
            val raw = ByteArray(32).also(SecureRandom()::nextBytes)
            val generated = Base64.encodeToString(raw, Base64.NO_WRAP)
            raw.fill(0)
            val newKey = KeyGenerator.getInstance("AES", "AndroidKeyStore").apply {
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
            val cipher = Cipher.getInstance("AES/GCM/NoPadding").apply {
                init(Cipher.ENCRYPT_MODE, newKey)
                updateAAD(identity)
            }
            val stream = file.startWrite()
            try {
                val encoded = generated.toByteArray(Charsets.US_ASCII)
                // The record is written as the IV followed by the ciphertext and tag, the same
                // layout the decrypt branch reads.
                stream.write(cipher.iv + cipher.doFinal(encoded))
                file.finishWrite(stream)
            } catch (e: Exception) {
                file.failWrite(stream)
                throw e
            }
            generated
        }
        require(passphrase.matches(Regex(""))) { "Invalid local secret" }
        LocalStore(directory, passphrase)
    }

    class LocalStore(
        val directory: File,
        val passphrase: String
    ) {
        /**
         * Keeps the passphrase out of logs and string concatenation.
         */
        override fun toString(): String = "E2eeLocalStore(redacted)"
    }

    private companion object {
        private val lock = Any()
    }
}
