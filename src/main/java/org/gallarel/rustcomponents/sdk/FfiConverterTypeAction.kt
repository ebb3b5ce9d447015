/*
 * Encodes Action as a 4-byte Int tag: 1 for Notify with no payload, and 2 for SetTweak followed by
 * its Tweak through FfiConverterTypeTweak. Reading any other tag throws.
 */
package org.gallarel.rustcomponents.sdk

import java.nio.ByteBuffer

internal object FfiConverterTypeAction: FfiConverterRustBuffer<Action> {
    override fun read(buf: ByteBuffer): Action {
        return when(buf.getInt()) {
            1 -> Action.Notify
            2 -> Action.SetTweak(
                FfiConverterTypeTweak.read(buf),
                )
            else -> throw RuntimeException("invalid enum value, something is very wrong!!")
        }
    }

    /**
     * Notify costs 4 bytes. SetTweak costs 4 plus the Tweak's own reported size, which matches
     * exactly what write puts.
     */
    override fun allocationSize(value: Action): ULong {
        return when(value) {
            is Action.Notify -> (
                4UL
            )
            is Action.SetTweak -> (
                4UL
                + FfiConverterTypeTweak.allocationSize(value.value)
            )
        }
    }

    override fun write(value: Action, buf: ByteBuffer) {
        when(value) {
            is Action.Notify -> {
                buf.putInt(1)
                Unit
            }
            is Action.SetTweak -> {
                buf.putInt(2)
                FfiConverterTypeTweak.write(value.value, buf)
                Unit
            }
        }
    }
}
