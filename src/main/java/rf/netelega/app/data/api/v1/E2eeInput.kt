/*
 * Reads a stream into a byte array capped at a byte limit. It checks for coroutine cancellation
 * before each read. The working chunk and the buffer are zeroed in finally, whether the read
 * succeeds or throws.
 */
package rf.netelega.app.data.api.v1

import java.io.ByteArrayOutputStream
import java.io.InputStream
import kotlin.coroutines.coroutineContext
import kotlinx.coroutines.ensureActive

object E2eeInput {
    private class Buffer : ByteArrayOutputStream() {
        // Zeroes the backing array before resetting so read bytes do not linger in memory.
        fun wipe() {
            buf.fill(0)
            reset()
        }
    }

    suspend fun read(input: InputStream, limit: Int): ByteArray {
        require(limit > 0)
        val output = Buffer()
        val chunk = ByteArray(8192)
        try {
            while (true) {
                coroutineContext.ensureActive()
                val read = input.read(chunk)
                if (read < 0) {
                    break
                }
                // A zero-length read is not end of stream, so a single-byte read is used to make
                // progress or detect the end.
                if (read == 0) {
                    val one = input.read()
                    if (one < 0) {
                        break
                    }
                    // The single-byte path needs room for one more byte, so the size never passes
                    // limit.
                    require(output.size() < limit) { "Файл слишком большой" }
                    output.write(one)
                    continue
                }
                // With limit 10000 and 8192 bytes held, a 2000-byte read exceeds the remaining
                // 1808, so it throws.
                require(read <= limit - output.size()) { "Файл слишком большой" }
                output.write(chunk, 0, read)
            }
            // A stream that ends before any byte arrives is rejected.
            require(output.size() > 0) { "Пустой файл" }
            // toByteArray returns a copy, so the result survives the wipe in finally.
            return output.toByteArray()
        } finally {
            chunk.fill(0)
            output.wipe()
        }
    }
}
