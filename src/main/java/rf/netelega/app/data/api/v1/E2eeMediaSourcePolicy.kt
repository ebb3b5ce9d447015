/*
 * Checks that a JSON media source describes only an encrypted Matrix file, and throws
 * IllegalArgumentException otherwise.
 */
package rf.netelega.app.data.api.v1

import com.google.gson.JsonParser

// Принимает только описание зашифрованного файла Matrix: v2, mxc-адрес,
// ключ A256CTR, непустые iv и sha256.
internal object E2eeMediaSourcePolicy {
    fun requireEncrypted(json: String) {
        try {
            // Size is capped before parsing, so oversized input never reaches the parser.
            require(json.length <= 16384)
            val source = JsonParser.parseString(json).asJsonObject
            // The key set must match exactly, so any extra top-level field besides "file" is
            // rejected.
            require(source.keySet() == setOf("file"))
            val file = source.getAsJsonObject("file")
            require(file["v"].asString == "v2")
            val url = file["url"].asString
            require(url.startsWith("mxc://"))
            require(file.getAsJsonObject("key")["alg"].asString == "A256CTR")
            require(file.getAsJsonObject("key")["kty"].asString == "oct")
            require(file["iv"].asString.isNotBlank())
            require(file.getAsJsonObject("hashes")["sha256"].asString.isNotBlank())
        } catch (e: Exception) {
            // Every failure, including a missing field or a wrong JSON type, ends with this one
            // message.
            throw IllegalArgumentException("Зашифрованное вложение не подтверждено")
        }
    }
}
