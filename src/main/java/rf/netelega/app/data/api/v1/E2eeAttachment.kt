/*
 * Describes one end-to-end encrypted attachment and turns it into the SDK's AttachmentKind. The
 * byte size is supplied per call, not stored. sdkKind always runs validate first, so no SDK info
 * object is built from out-of-range metadata.
 */
package rf.netelega.app.data.api.v1

import java.time.Duration
import org.gallarel.rustcomponents.sdk.AttachmentKind
import org.gallarel.rustcomponents.sdk.AudioInfo
import org.gallarel.rustcomponents.sdk.FileInfo
import org.gallarel.rustcomponents.sdk.ImageInfo
import org.gallarel.rustcomponents.sdk.VideoInfo

class E2eeAttachment(
    val kind: Kind,
    val filename: String,
    val mime: String,
    val durationMs: Long? = null,
    val width: Long? = null,
    val height: Long? = null,
    waveform: List<Float> = emptyList()
) {
    enum class Kind { IMAGE, VIDEO, AUDIO, VOICE, FILE }
    /**
     * Stored as a separate list, so later changes to the caller's list do not change this
     * attachment.
     */
    val waveform = waveform.toList()

    /**
     * Throws IllegalArgumentException on any breach. The size limit is 1 to 104857600 bytes (100
     * MiB). The filename must not be blank, must be at most 200 chars, must not be "." or "..",
     * and must contain no control chars or slashes. The mime must be type/subtype made of token
     * characters.
     */
    fun validate(size: Int) {
        require(size in 1..(100 * 1024 * 1024) &&
                filename.isNotBlank() &&
                filename.length <= 200 &&
                filename !in setOf(".", "..") &&
                filename.none { it.isISOControl() || it == '/' || it == '\\' } &&
                mime.matches(Regex("[a-zA-Z0-9!#\$&^_.+-]+/[a-zA-Z0-9!#\$&^_.+-]+")) &&
                durationMs?.let { it in 1..86_400_000 } != false &&
                width?.let { it in 1..65535 } != false &&
                height?.let { it in 1..65535 } != false &&
                waveform.size <= 1024 &&
                waveform.all { !it.isInfinite() && !it.isNaN() && it in 0f..1f })
        // Kind must match the mime prefix; for example, VOICE with "video/mp4" fails. FILE accepts
        // any mime that passed the general check.
        when (kind) {
            Kind.IMAGE -> require(mime.startsWith("image/") && size <= 100 * 1024 * 1024)
            Kind.VIDEO -> require(mime.startsWith("video/"))
            Kind.AUDIO, Kind.VOICE -> require(mime.startsWith("audio/"))
            Kind.FILE -> Unit
        }
    }

    fun sdkKind(size: Int): AttachmentKind {
        validate(size)
        // Duration is converted once; only the video, audio and voice branches use it.
        val duration = durationMs?.let(Duration::ofMillis)
        return when (kind) {
            // SDK info fields not tracked here, such as thumbnails, are passed as null.
            Kind.IMAGE -> AttachmentKind.Image(
                ImageInfo(
                    height = height?.toULong(),
                    width = width?.toULong(),
                    mimetype = mime,
                    size = size.toULong(),
                    null, null, null, null, null
                ),
                null
            )

            Kind.VIDEO -> AttachmentKind.Video(
                VideoInfo(
                    duration = duration,
                    height = height?.toULong(),
                    width = width?.toULong(),
                    mimetype = mime,
                    size = size.toULong(),
                    null, null, null, null
                ),
                null
            )

            Kind.AUDIO -> AttachmentKind.Audio(
                AudioInfo(
                    duration = duration,
                    size = size.toULong(),
                    mimetype = mime,
                    null
                )
            )

            // Voice differs from audio only in also carrying the validated waveform, up to 1024
            // values in 0..1.
            Kind.VOICE -> AttachmentKind.Voice(
                AudioInfo(
                    duration = duration,
                    size = size.toULong(),
                    mimetype = mime,
                    null
                ),
                waveform
            )

            Kind.FILE -> AttachmentKind.File(
                FileInfo(
                    mimetype = mime,
                    size = size.toULong(),
                    null, null, null
                )
            )
        }
    }

    /**
     * Prints only the kind, so filename and mime never appear in string output.
     */
    override fun toString() = "E2eeAttachment(kind=$kind)"
}
