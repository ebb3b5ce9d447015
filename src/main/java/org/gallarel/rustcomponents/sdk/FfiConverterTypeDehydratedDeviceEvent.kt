package org.gallarel.rustcomponents.sdk

import java.nio.ByteBuffer

/**
 * Encodes DehydratedDeviceEvent as a 4-byte tag from 1 to 9, followed by the variant's fields. A
 * tag change must be mirrored in read, write and allocationSize, or the other side decodes the
 * wrong variant.
 */
object FfiConverterTypeDehydratedDeviceEvent: FfiConverterRustBuffer<DehydratedDeviceEvent> {
    override fun read(buf: ByteBuffer): DehydratedDeviceEvent {
        return when (buf.getInt()) {
            1 -> DehydratedDeviceEvent.Created(FfiConverterString.read(buf))
            2 -> DehydratedDeviceEvent.Uploaded(FfiConverterString.read(buf))
            // Deleted and KeyCached carry no fields, so nothing follows the tag and the buffer
            // position moves by exactly 4 bytes.
            3 -> DehydratedDeviceEvent.Deleted
            4 -> DehydratedDeviceEvent.KeyCached
            5 -> DehydratedDeviceEvent.RehydrationStarted(FfiConverterString.read(buf))
            // Arguments are evaluated left to right, so the first ULong read becomes
            // roomKeysImported and the second becomes toDeviceEvents. That is the order write
            // uses; swapping them would silently exchange the two counts.
            6 ->
                DehydratedDeviceEvent.RehydrationProgress(
                    FfiConverterULong.read(buf),
                    FfiConverterULong.read(buf)
                )
            // The device ID string comes first, then the two counts, matching write for tag 7.
            7 ->
                DehydratedDeviceEvent.RehydrationCompleted(
                    FfiConverterString.read(buf),
                    FfiConverterULong.read(buf),
                    FfiConverterULong.read(buf)
                )
            8 -> DehydratedDeviceEvent.RehydrationError(FfiConverterString.read(buf))
            9 -> DehydratedDeviceEvent.RotationError(FfiConverterString.read(buf))
            else -> {
                // An unknown tag leaves the rest of the buffer unparseable, so this fails instead
                // of skipping ahead.
                throw RuntimeException("invalid enum value, something is very wrong!!")
            }
        }
    }

    /**
     * The sum must equal exactly what write puts for the same value, or the buffer allocated from
     * it is too small or left with trailing bytes. For example, Deleted needs 4 bytes, and Created
     * needs 4 plus the encoded size of its device ID string.
     */
    override fun allocationSize(value: DehydratedDeviceEvent): ULong {
        return when (value) {
            is DehydratedDeviceEvent.Created -> {
                // Add the size for the Int that specifies the variant plus the size needed for all
                // fields
                (4UL + FfiConverterString.allocationSize(value.deviceId))
            }
            is DehydratedDeviceEvent.Uploaded -> {
                // Add the size for the Int that specifies the variant plus the size needed for all
                // fields
                (4UL + FfiConverterString.allocationSize(value.deviceId))
            }
            is DehydratedDeviceEvent.Deleted -> {
                // Add the size for the Int that specifies the variant plus the size needed for all
                // fields
                (4UL)
            }
            is DehydratedDeviceEvent.KeyCached -> {
                // Add the size for the Int that specifies the variant plus the size needed for all
                // fields
                (4UL)
            }
            is DehydratedDeviceEvent.RehydrationStarted -> {
                // Add the size for the Int that specifies the variant plus the size needed for all
                // fields
                (4UL + FfiConverterString.allocationSize(value.deviceId))
            }
            is DehydratedDeviceEvent.RehydrationProgress -> {
                // Add the size for the Int that specifies the variant plus the size needed for all
                // fields
                (
                    4UL +
                        FfiConverterULong.allocationSize(value.roomKeysImported) +
                        FfiConverterULong.allocationSize(value.toDeviceEvents)
                    )
            }
            is DehydratedDeviceEvent.RehydrationCompleted -> {
                // Add the size for the Int that specifies the variant plus the size needed for all
                // fields
                (
                    4UL +
                        FfiConverterString.allocationSize(value.deviceId) +
                        FfiConverterULong.allocationSize(value.roomKeysImported) +
                        FfiConverterULong.allocationSize(value.toDeviceEvents)
                    )
            }
            is DehydratedDeviceEvent.RehydrationError -> {
                // Add the size for the Int that specifies the variant plus the size needed for all
                // fields
                (4UL + FfiConverterString.allocationSize(value.error))
            }
            is DehydratedDeviceEvent.RotationError -> {
                // Add the size for the Int that specifies the variant plus the size needed for all
                // fields
                (4UL + FfiConverterString.allocationSize(value.error))
            }
        }
    }

    /**
     * Within each branch the tag goes first, then the fields in the order read consumes them.
     */
    override fun write(value: DehydratedDeviceEvent, buf: ByteBuffer) {
        when (value) {
            is DehydratedDeviceEvent.Created -> {
                buf.putInt(1)
                FfiConverterString.write(value.deviceId, buf)
            }
            is DehydratedDeviceEvent.Uploaded -> {
                buf.putInt(2)
                FfiConverterString.write(value.deviceId, buf)
            }
            is DehydratedDeviceEvent.Deleted -> {
                buf.putInt(3)
                Unit
            }
            is DehydratedDeviceEvent.KeyCached -> {
                buf.putInt(4)
                Unit
            }
            is DehydratedDeviceEvent.RehydrationStarted -> {
                buf.putInt(5)
                FfiConverterString.write(value.deviceId, buf)
            }
            is DehydratedDeviceEvent.RehydrationProgress -> {
                buf.putInt(6)
                FfiConverterULong.write(value.roomKeysImported, buf)
                FfiConverterULong.write(value.toDeviceEvents, buf)
            }
            is DehydratedDeviceEvent.RehydrationCompleted -> {
                buf.putInt(7)
                FfiConverterString.write(value.deviceId, buf)
                FfiConverterULong.write(value.roomKeysImported, buf)
                FfiConverterULong.write(value.toDeviceEvents, buf)
            }
            is DehydratedDeviceEvent.RehydrationError -> {
                buf.putInt(8)
                FfiConverterString.write(value.error, buf)
            }
            is DehydratedDeviceEvent.RotationError -> {
                buf.putInt(9)
                FfiConverterString.write(value.error, buf)
            }
        }
    }
}
