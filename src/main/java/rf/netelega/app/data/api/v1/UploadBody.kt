/*
 * Wraps a RequestBody, passing through its type and length, and reports written bytes as a whole
 * percentage. writeTo routes the body through a counting sink that calls progress only when the
 * percentage changes.
 */
package rf.netelega.app.data.api.v1

import okhttp3.MediaType
import okhttp3.RequestBody
import okio.Buffer
import okio.BufferedSink
import okio.ForwardingSink
import okio.buffer

/** RequestBody that reports upload progress (0..100) as it's written. */
class UploadBody(
    private val body: RequestBody,
    private val progress: (Int) -> Unit,
) : RequestBody() {
    override fun contentType(): MediaType? = body.contentType()

    override fun contentLength(): Long = body.contentLength()

    override fun writeTo(sink: BufferedSink) {
        val total = contentLength()
        var written = 0L
        var last = -1
        val forwarding = object : ForwardingSink(sink) {
            override fun write(source: Buffer, byteCount: Long) {
                super.write(source, byteCount)
                written += byteCount
                // A non-positive total, such as -1 for an unknown length, keeps pct at 0; e.g. 512
                // of 2048 bytes gives 25.
                val pct =
                    if (total > 0) {
                        (written * 100 / total).toInt().coerceIn(0, 100)
                    } else {
                        0
                    }
                if (pct != last) {
                    last = pct
                    progress(pct)
                }
            }
        }
        val buffered = forwarding.buffer()
        progress(0)
        body.writeTo(buffered)
        // Flush drains bytes still buffered above the counting sink, so the final percentage gets
        // reported.
        buffered.flush()
    }
}
