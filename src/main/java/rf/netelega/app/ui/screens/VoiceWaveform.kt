/*
 * Turns an audio file into a coarse loudness outline. The first audio track is fed through a
 * MediaCodec decoder. Each decoded PCM buffer is folded into one of 48 time bins by its
 * presentation time, and each bin keeps its largest absolute sample. The loop ends at end of
 * stream, after 15 seconds of wall-clock time, or on cancellation. The bins are then scaled by
 * their maximum, and finally blocks release the codec and the extractor.
 */
package rf.netelega.app.ui.screens

import android.content.Context
import android.media.MediaCodec
import android.media.MediaExtractor
import android.media.MediaFormat
import android.net.Uri
import android.os.SystemClock
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.withContext
import java.nio.ByteOrder
import kotlin.math.abs
import kotlin.math.max

/**
 * Decode a voice-note file into 48 peak amplitudes, normalized so the loudest bin hits 1.0.
 * Runs on [Dispatchers.IO]; returns an empty list when the file has no audio track.
 */
internal suspend fun readVoiceWaveform(context: Context, uri: Uri): List<Float> =
    withContext(Dispatchers.IO) {
        val extractor = MediaExtractor()
        try {
            extractor.setDataSource(context, uri, null)
            // Picks the first track whose MIME type starts with audio/. A file with no such track
            // returns an empty list, and the outer finally still releases the extractor.
            val trackIndex = (0 until extractor.trackCount).firstOrNull {
                extractor.getTrackFormat(it).getString(MediaFormat.KEY_MIME)
                    ?.startsWith("audio/") == true
            } ?: return@withContext emptyList()
            extractor.selectTrack(trackIndex)
            val format = extractor.getTrackFormat(trackIndex)
            // The duration is clamped to at least 1 so the bin division below cannot divide by
            // zero.
            val durationUs = format.getLong(MediaFormat.KEY_DURATION).coerceAtLeast(1L)
            val peaks = FloatArray(48)

            val codec = MediaCodec.createDecoderByType(format.getString(MediaFormat.KEY_MIME)!!)
            try {
                codec.configure(format, null, null, 0)
                codec.start()
                val bufferInfo = MediaCodec.BufferInfo()
                var inputDone = false
                // Give up decoding after 15 seconds and use whatever was collected.
                val deadline = SystemClock.elapsedRealtime() + 15_000L
                while (SystemClock.elapsedRealtime() < deadline) {
                    // Throws if the calling coroutine was cancelled, leaving through both finally
                    // blocks.
                    currentCoroutineContext().ensureActive()
                    if (!inputDone) {
                        // The 1 ms timeouts keep the loop switching between feeding input and
                        // draining output instead of blocking on either one.
                        val inIndex = codec.dequeueInputBuffer(1_000L)
                        if (inIndex >= 0) {
                            val inBuf = codec.getInputBuffer(inIndex)!!
                            inBuf.clear()
                            val size = extractor.readSampleData(inBuf, 0)
                            // A negative size means the track has no more samples. An empty buffer
                            // flagged end of stream is queued once, and input feeding stops.
                            if (size < 0) {
                                codec.queueInputBuffer(
                                    inIndex, 0, 0, 0L, MediaCodec.BUFFER_FLAG_END_OF_STREAM,
                                )
                                inputDone = true
                            } else {
                                codec.queueInputBuffer(inIndex, 0, size, extractor.sampleTime, 0)
                                extractor.advance()
                            }
                        }
                    }
                    val outIndex = codec.dequeueOutputBuffer(bufferInfo, 1_000L)
                    if (outIndex >= 0) {
                        // The output buffer is always handed back to the codec.
                        try {
                            val outBuf = codec.getOutputBuffer(outIndex)
                            if (outBuf != null && bufferInfo.size > 0) {
                                // Reads are limited to the buffer's valid bytes, and native byte
                                // order is set so samples decode correctly.
                                outBuf.position(bufferInfo.offset)
                                outBuf.limit(bufferInfo.offset + bufferInfo.size)
                                outBuf.order(ByteOrder.nativeOrder())
                                val outFormat = codec.outputFormat
                                // Float PCM is used as is. Otherwise 16-bit samples are read and
                                // divided by 32768, so a sample of -16384 gives 0.5.
                                val isFloat = outFormat.containsKey(MediaFormat.KEY_PCM_ENCODING) &&
                                    outFormat.getInteger(MediaFormat.KEY_PCM_ENCODING) ==
                                    android.media.AudioFormat.ENCODING_PCM_FLOAT
                                val peak = if (isFloat) {
                                    var p = 0f
                                    while (outBuf.remaining() >= 4) {
                                        p = max(p, abs(outBuf.float))
                                    }
                                    p
                                } else {
                                    var p = 0
                                    while (outBuf.remaining() >= 2) {
                                        val s = abs(outBuf.short.toInt())
                                        if (s > p) p = s
                                    }
                                    p / 32768f
                                }
                                // The bin is the buffer's start time scaled to 0..47. For example,
                                // with durationUs 2,000,000, a buffer at 1,000,000 µs lands in bin
                                // 24, and times at or past the duration clamp to 47.
                                val bin = ((bufferInfo.presentationTimeUs * 48) /
                                    durationUs).toInt().coerceIn(0, 48 - 1)
                                if (peak > peaks[bin]) peaks[bin] = peak
                            }
                        } finally {
                            codec.releaseOutputBuffer(outIndex, false)
                        }
                        // End of stream is checked on the output side, so the loop ends only after
                        // the decoder has drained everything queued.
                        if (bufferInfo.flags and MediaCodec.BUFFER_FLAG_END_OF_STREAM != 0) break
                    }
                }
            } finally {
                // A failing stop is ignored so that release still runs.
                try { codec.stop() } catch (_: Exception) {}
                codec.release()
            }

            // The 0.01 floor limits how much near-silent audio is boosted. For example, bins whose
            // peaks are all 0.002 map to 0.2 instead of 1.0.
            val max = peaks.maxOrNull()?.coerceAtLeast(0.01f) ?: 1f
            peaks.map { (it / max).coerceIn(0f, 1f) }
        } finally {
            extractor.release()
        }
    }
