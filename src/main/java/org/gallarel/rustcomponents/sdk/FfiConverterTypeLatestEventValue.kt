/*
 * Converts LatestEventValue between Kotlin objects and a byte buffer: read takes a leading Int tag
 * (1 to 4) and then that variant's fields in a fixed order, allocationSize adds 4 bytes for the
 * tag to each field's size, and write puts out the tag and the fields in the same order. All three
 * methods must agree on tag numbers and field order, since read consumes bytes exactly as write
 * laid them out. Nested fields go to their own converters, including one imported from the
 * matrix_sdk_ui package for the local state.
 */
package org.gallarel.rustcomponents.sdk

import java.nio.ByteBuffer
import uniffi.matrix_sdk_ui.FfiConverterTypeLatestEventValueLocalState

internal object FfiConverterTypeLatestEventValue: FfiConverterRustBuffer<LatestEventValue>{
    override fun read(buf: ByteBuffer): LatestEventValue {
        // getInt consumes 4 bytes for the tag, and the buffer is left just past it; any tag other
        // than 1 to 4 throws RuntimeException.
        return when(buf.getInt()) {
            1 -> LatestEventValue.None
            // Arguments are read by position: timestamp, sender, isOwn, profile, content;
            // reordering these reads would hand bytes to the wrong decoder.
            2 -> LatestEventValue.Remote(
                FfiConverterULong.read(buf),
                FfiConverterString.read(buf),
                FfiConverterBoolean.read(buf),
                FfiConverterTypeProfileDetails.read(buf),
                FfiConverterTypeTimelineItemContent.read(buf),
                )
            // The inviter goes through the optional-string converter, unlike the sender of Remote
            // and Local, which is a plain string.
            3 -> LatestEventValue.RemoteInvite(
                FfiConverterULong.read(buf),
                FfiConverterOptionalString.read(buf),
                FfiConverterTypeProfileDetails.read(buf),
                )
            // Local has no isOwn flag, unlike Remote, and ends with the local-state value.
            4 -> LatestEventValue.Local(
                FfiConverterULong.read(buf),
                FfiConverterString.read(buf),
                FfiConverterTypeProfileDetails.read(buf),
                FfiConverterTypeTimelineItemContent.read(buf),
                FfiConverterTypeLatestEventValueLocalState.read(buf),
                )
            else -> throw RuntimeException("invalid enum value, something is very wrong!!")
        }
    }

    /**
     * Sizes are summed per variant so the buffer can be sized before write; for example, None
     * needs exactly 4 bytes, while RemoteInvite needs 4 plus whatever its timestamp, optional
     * inviter and profile converters report.
     */
    override fun allocationSize(value: LatestEventValue): ULong = when(value) {
            is LatestEventValue.None -> {
                // Add the size for the Int that specifies the variant plus the size needed for all fields
                (
                    4UL
                )
            }
            is LatestEventValue.Remote -> {
                // Add the size for the Int that specifies the variant plus the size needed for all fields
                (
                    4UL
                    + FfiConverterULong.allocationSize(value.timestamp)
                    + FfiConverterString.allocationSize(value.sender)
                    + FfiConverterBoolean.allocationSize(value.isOwn)
                    + FfiConverterTypeProfileDetails.allocationSize(value.profile)
                    + FfiConverterTypeTimelineItemContent.allocationSize(value.content)
                )
            }
            is LatestEventValue.RemoteInvite -> {
                // Add the size for the Int that specifies the variant plus the size needed for all fields
                (
                    4UL
                    + FfiConverterULong.allocationSize(value.timestamp)
                    + FfiConverterOptionalString.allocationSize(value.inviter)
                    + FfiConverterTypeProfileDetails.allocationSize(value.inviterProfile)
                )
            }
            is LatestEventValue.Local -> {
                // Add the size for the Int that specifies the variant plus the size needed for all fields
                (
                    4UL
                    + FfiConverterULong.allocationSize(value.timestamp)
                    + FfiConverterString.allocationSize(value.sender)
                    + FfiConverterTypeProfileDetails.allocationSize(value.profile)
                    + FfiConverterTypeTimelineItemContent.allocationSize(value.content)
                    + FfiConverterTypeLatestEventValueLocalState.allocationSize(value.state)
                )
            }
        }

    /**
     * Tag numbers and field order here must mirror read; for example, Remote writes tag 2 followed
     * by timestamp, sender, isOwn, profile and content, which is what read expects after tag 2.
     */
    override fun write(value: LatestEventValue, buf: ByteBuffer) {
        when(value) {
            is LatestEventValue.None -> {
                // None carries no fields, so only its tag is written.
                buf.putInt(1)
                Unit
            }
            is LatestEventValue.Remote -> {
                buf.putInt(2)
                FfiConverterULong.write(value.timestamp, buf)
                FfiConverterString.write(value.sender, buf)
                FfiConverterBoolean.write(value.isOwn, buf)
                FfiConverterTypeProfileDetails.write(value.profile, buf)
                FfiConverterTypeTimelineItemContent.write(value.content, buf)
                Unit
            }
            is LatestEventValue.RemoteInvite -> {
                buf.putInt(3)
                FfiConverterULong.write(value.timestamp, buf)
                FfiConverterOptionalString.write(value.inviter, buf)
                FfiConverterTypeProfileDetails.write(value.inviterProfile, buf)
                Unit
            }
            is LatestEventValue.Local -> {
                // State is written last, matching its last position in read for tag 4.
                buf.putInt(4)
                FfiConverterULong.write(value.timestamp, buf)
                FfiConverterString.write(value.sender, buf)
                FfiConverterTypeProfileDetails.write(value.profile, buf)
                FfiConverterTypeTimelineItemContent.write(value.content, buf)
                FfiConverterTypeLatestEventValueLocalState.write(value.state, buf)
                Unit
            }
        }
    }
}
