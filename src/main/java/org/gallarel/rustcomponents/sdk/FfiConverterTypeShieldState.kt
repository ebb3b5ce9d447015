/*
 * Converts ShieldState to and from a buffer. Tags 1 (Red) and 2 (Grey) are each followed by a
 * shield state code, encoded by the converter imported from the matrix_sdk_ui package. Tag 3 is
 * None and has no payload. read, write and allocationSize must agree on these tags.
 */
package org.gallarel.rustcomponents.sdk

import java.nio.ByteBuffer
import uniffi.matrix_sdk_ui.FfiConverterTypeTimelineEventShieldStateCode

public object FfiConverterTypeShieldState : FfiConverterRustBuffer<ShieldState> {
    override fun read(buf: ByteBuffer): ShieldState {
        return when (buf.getInt()) {
            // Red and Grey share the same payload layout, so only the tag separates them. Swapping
            // tags 1 and 2 on one side would flip the state without any error.
            1 -> ShieldState.Red(
                FfiConverterTypeTimelineEventShieldStateCode.read(buf),
            )
            2 -> ShieldState.Grey(
                FfiConverterTypeTimelineEventShieldStateCode.read(buf),
            )
            3 -> ShieldState.None
            else -> throw RuntimeException("invalid enum value, something is very wrong!!")
        }
    }

    /**
     * Red and Grey need 4 bytes plus the size the code converter reports, while None needs exactly
     * 4.
     */
    override fun allocationSize(value: ShieldState) = when (value) {
        is ShieldState.Red -> {
            (
                // Size of the Int value
                4UL +
                    FfiConverterTypeTimelineEventShieldStateCode.allocationSize(value.`code`)
                )
        }
        is ShieldState.Grey -> {
            (
                // Size of the Int value
                4UL +
                    FfiConverterTypeTimelineEventShieldStateCode.allocationSize(value.`code`)
                )
        }
        is ShieldState.None -> {
            // Size of the Int value
            4UL
        }
    }

    override fun write(value: ShieldState, buf: ByteBuffer) {
        when (value) {
            is ShieldState.Red -> {
                buf.putInt(1)
                FfiConverterTypeTimelineEventShieldStateCode.write(value.`code`, buf)
                Unit
            }
            is ShieldState.Grey -> {
                buf.putInt(2)
                FfiConverterTypeTimelineEventShieldStateCode.write(value.`code`, buf)
                Unit
            }
            is ShieldState.None -> {
                // None is written as tag 3 alone, and read returns the shared None object without
                // reading any further bytes.
                buf.putInt(3)
                Unit
            }
        }.let { /* this makes the `when` an expression, which ensures it is exhaustive */ }
    }
}
