package org.gallarel.rustcomponents.sdk

import java.nio.ByteBuffer

/**
 * Serializes JoinRule as a 4-byte Int tag followed by that variant's fields. Tags 1 to 7 must stay
 * identical in read and write, or values decode as the wrong variant.
 */
internal object FfiConverterTypeJoinRule: FfiConverterRustBuffer<JoinRule>{
    override fun read(buf: ByteBuffer): JoinRule {
        // The tag is consumed first and any payload is read straight after it, so buf must be
        // positioned at a tag. An unknown tag, 0 included, throws rather than picking a variant.
        return when(buf.getInt()) {
            1 -> JoinRule.Public
            2 -> JoinRule.Invite
            3 -> JoinRule.Knock
            4 -> JoinRule.Private
            5 -> JoinRule.Restricted(
                FfiConverterSequenceTypeAllowRule.read(buf),
                )
            6 -> JoinRule.KnockRestricted(
                FfiConverterSequenceTypeAllowRule.read(buf),
                )
            7 -> JoinRule.Custom(
                FfiConverterString.read(buf),
                )
            else -> throw RuntimeException("invalid enum value, something is very wrong!!")
        }
    }

    /**
     * Must equal the bytes write emits for the same value, or the buffer comes out too small or
     * too large. Example: Public needs 4 bytes; Custom needs 4 plus the string's size.
     */
    override fun allocationSize(value: JoinRule): ULong = when(value) {
            is JoinRule.Public -> {
                // Add the size for the Int that specifies the variant plus the size needed for all fields
                (
                    4UL
                )
            }
            is JoinRule.Invite -> {
                // Add the size for the Int that specifies the variant plus the size needed for all fields
                (
                    4UL
                )
            }
            is JoinRule.Knock -> {
                // Add the size for the Int that specifies the variant plus the size needed for all fields
                (
                    4UL
                )
            }
            is JoinRule.Private -> {
                // Add the size for the Int that specifies the variant plus the size needed for all fields
                (
                    4UL
                )
            }
            is JoinRule.Restricted -> {
                // Add the size for the Int that specifies the variant plus the size needed for all fields
                (
                    4UL
                    + FfiConverterSequenceTypeAllowRule.allocationSize(value.rules)
                )
            }
            is JoinRule.KnockRestricted -> {
                // Add the size for the Int that specifies the variant plus the size needed for all fields
                (
                    4UL
                    + FfiConverterSequenceTypeAllowRule.allocationSize(value.rules)
                )
            }
            is JoinRule.Custom -> {
                // Add the size for the Int that specifies the variant plus the size needed for all fields
                (
                    4UL
                    + FfiConverterString.allocationSize(value.repr)
                )
            }
        }

    override fun write(value: JoinRule, buf: ByteBuffer) {
        when(value) {
            is JoinRule.Public -> {
                buf.putInt(1)
                Unit
            }
            is JoinRule.Invite -> {
                buf.putInt(2)
                Unit
            }
            is JoinRule.Knock -> {
                buf.putInt(3)
                Unit
            }
            is JoinRule.Private -> {
                buf.putInt(4)
                Unit
            }
            is JoinRule.Restricted -> {
                // Restricted and KnockRestricted carry the same payload shape and differ only by
                // tag, 5 versus 6.
                buf.putInt(5)
                FfiConverterSequenceTypeAllowRule.write(value.rules, buf)
                Unit
            }
            is JoinRule.KnockRestricted -> {
                buf.putInt(6)
                FfiConverterSequenceTypeAllowRule.write(value.rules, buf)
                Unit
            }
            is JoinRule.Custom -> {
                buf.putInt(7)
                FfiConverterString.write(value.repr, buf)
                Unit
            }
        }
    }
}
