package org.gallarel.rustcomponents.sdk

import java.nio.ByteBuffer

/**
 * Same layout as the other enums: an Int tag from 1 to 4, then at most one field. Read and write
 * must keep the same tag per variant.
 */
internal object FfiConverterTypeJsonValue: FfiConverterRustBuffer<JsonValue>{
    override fun read(buf: ByteBuffer): JsonValue {
        // Any tag outside 1 to 4 throws, so an encoding with an extra variant fails here rather
        // than being skipped.
        return when(buf.getInt()) {
            1 -> JsonValue.Null
            2 -> JsonValue.Bool(
                FfiConverterBoolean.read(buf),
                )
            3 -> JsonValue.Integer(
                FfiConverterLong.read(buf),
                )
            4 -> JsonValue.String(
                FfiConverterString.read(buf),
                )
            else -> throw RuntimeException("invalid enum value, something is very wrong!!")
        }
    }

    /**
     * Null needs only the 4-byte tag; each other variant adds its single field, e.g. Integer is 4
     * plus FfiConverterLong's size for the value.
     */
    override fun allocationSize(value: JsonValue): ULong = when(value) {
            is JsonValue.Null -> {
                // Add the size for the Int that specifies the variant plus the size needed for all fields
                (
                    4UL
                )
            }
            is JsonValue.Bool -> {
                // Add the size for the Int that specifies the variant plus the size needed for all fields
                (
                    4UL
                    + FfiConverterBoolean.allocationSize(value.value)
                )
            }
            is JsonValue.Integer -> {
                // Add the size for the Int that specifies the variant plus the size needed for all fields
                (
                    4UL
                    + FfiConverterLong.allocationSize(value.value)
                )
            }
            is JsonValue.String -> {
                // Add the size for the Int that specifies the variant plus the size needed for all fields
                (
                    4UL
                    + FfiConverterString.allocationSize(value.value)
                )
            }
        }

    override fun write(value: JsonValue, buf: ByteBuffer) {
        when(value) {
            is JsonValue.Null -> {
                buf.putInt(1)
                Unit
            }
            is JsonValue.Bool -> {
                buf.putInt(2)
                FfiConverterBoolean.write(value.value, buf)
                Unit
            }
            is JsonValue.Integer -> {
                buf.putInt(3)
                FfiConverterLong.write(value.value, buf)
                Unit
            }
            is JsonValue.String -> {
                buf.putInt(4)
                FfiConverterString.write(value.value, buf)
                Unit
            }
        }
    }
}
