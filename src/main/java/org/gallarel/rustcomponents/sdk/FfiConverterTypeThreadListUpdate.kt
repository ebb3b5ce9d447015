/*
 * Converts ThreadListUpdate values to and from a ByteBuffer: each variant is written as a 4-byte
 * Int tag from 1 to 11, followed by its fields, and read back by switching on that tag. The
 * allocationSize, write and read methods must agree on tag numbers, field order and byte counts,
 * so a change to one of them needs the same change in the other two. Encoding of the fields is
 * handed to the UInt, item and item-sequence converters, which each advance the same buffer in
 * turn.
 */
package org.gallarel.rustcomponents.sdk

import java.nio.ByteBuffer

public object FfiConverterTypeThreadListUpdate: FfiConverterRustBuffer<ThreadListUpdate> {
    override fun read(buf: ByteBuffer): ThreadListUpdate {
        // The tag is consumed first, so the buffer position has moved 4 bytes before any field is
        // read. A tag outside 1 to 11 throws a RuntimeException instead of returning a default.
        return when(buf.getInt()) {
            1 -> ThreadListUpdate.Append(
                FfiConverterSequenceTypeThreadListItem.read(buf)
                )
            // Variants with no fields read nothing beyond the tag, and they yield the object
            // itself.
            2 -> ThreadListUpdate.Clear
            3 -> ThreadListUpdate.PushFront(
                FfiConverterTypeThreadListItem.read(buf)
                )
            4 -> ThreadListUpdate.PushBack(
                FfiConverterTypeThreadListItem.read(buf)
                )
            5 -> ThreadListUpdate.PopFront
            6 -> ThreadListUpdate.PopBack
            // Kotlin evaluates constructor arguments left to right, so the index is read before
            // the item, which matches the order write uses.
            7 -> ThreadListUpdate.Insert(
                FfiConverterUInt.read(buf),
                FfiConverterTypeThreadListItem.read(buf),
                )
            8 -> ThreadListUpdate.Set(
                FfiConverterUInt.read(buf),
                FfiConverterTypeThreadListItem.read(buf),
                )
            9 -> ThreadListUpdate.Remove(
                FfiConverterUInt.read(buf),
                )
            10 -> ThreadListUpdate.Truncate(
                FfiConverterUInt.read(buf),
                )
            11 -> ThreadListUpdate.Reset(
                FfiConverterSequenceTypeThreadListItem.read(buf),
                )
            else -> throw RuntimeException("invalid enum value, something is very wrong!!")
        }
    }

    /**
     * Each size is 4 bytes for the tag plus the sizes reported by the same converters that write
     * uses. For example, Clear takes exactly 4 bytes, while Insert takes 4 plus the index size
     * plus the item size. If this disagrees with write, the computed size will not match the bytes
     * actually put into the buffer.
     */
    override fun allocationSize(value: ThreadListUpdate): ULong {
        return when(value) {
            is ThreadListUpdate.Append -> (
                    4UL
                    + FfiConverterSequenceTypeThreadListItem.allocationSize(value.values)
                )
            is ThreadListUpdate.Clear -> 4UL
            is ThreadListUpdate.PushFront -> (
                    4UL
                    + FfiConverterTypeThreadListItem.allocationSize(value.value)
                )
            is ThreadListUpdate.PushBack -> (
                    4UL
                    + FfiConverterTypeThreadListItem.allocationSize(value.value)
                )
            is ThreadListUpdate.PopFront -> 4UL
            is ThreadListUpdate.PopBack -> 4UL
            is ThreadListUpdate.Insert -> (
                    4UL
                    + FfiConverterUInt.allocationSize(value.index)
                    + FfiConverterTypeThreadListItem.allocationSize(value.value)
                )
            is ThreadListUpdate.Set -> (
                    4UL
                    + FfiConverterUInt.allocationSize(value.index)
                    + FfiConverterTypeThreadListItem.allocationSize(value.value)
                )
            is ThreadListUpdate.Remove -> (
                    4UL
                    + FfiConverterUInt.allocationSize(value.index)
                )
            is ThreadListUpdate.Truncate -> (
                    4UL
                    + FfiConverterUInt.allocationSize(value.length)
                )
            is ThreadListUpdate.Reset -> (
                    4UL
                    + FfiConverterSequenceTypeThreadListItem.allocationSize(value.values)
                )
        }
    }

    override fun write(value: ThreadListUpdate, buf: ByteBuffer) {
        // Calling let on the result makes this when an expression, so the compiler requires a
        // branch for every ThreadListUpdate subtype; adding a variant without a branch here fails
        // to compile.
        when(value) {
            is ThreadListUpdate.Append -> {
                // Tag 1 must stay equal to the value that read maps to Append.
                buf.putInt(1)
                FfiConverterSequenceTypeThreadListItem.write(value.values, buf)
                // Unit gives every branch the same result type, as the when expression needs.
                Unit
            }
            is ThreadListUpdate.Clear -> {
                buf.putInt(2)
                Unit
            }
            is ThreadListUpdate.PushFront -> {
                buf.putInt(3)
                FfiConverterTypeThreadListItem.write(value.value, buf)
                Unit
            }
            is ThreadListUpdate.PushBack -> {
                buf.putInt(4)
                FfiConverterTypeThreadListItem.write(value.value, buf)
                Unit
            }
            is ThreadListUpdate.PopFront -> {
                buf.putInt(5)
                Unit
            }
            is ThreadListUpdate.PopBack -> {
                buf.putInt(6)
                Unit
            }
            is ThreadListUpdate.Insert -> {
                // The index is written before the item, and read expects them in that order.
                buf.putInt(7)
                FfiConverterUInt.write(value.index, buf)
                FfiConverterTypeThreadListItem.write(value.value, buf)
                Unit
            }
            is ThreadListUpdate.Set -> {
                buf.putInt(8)
                FfiConverterUInt.write(value.index, buf)
                FfiConverterTypeThreadListItem.write(value.value, buf)
                Unit
            }
            is ThreadListUpdate.Remove -> {
                buf.putInt(9)
                FfiConverterUInt.write(value.index, buf)
                Unit
            }
            is ThreadListUpdate.Truncate -> {
                buf.putInt(10)
                // Truncate carries a length rather than an index, but it is encoded the same way
                // as the index in Remove.
                FfiConverterUInt.write(value.length, buf)
                Unit
            }
            is ThreadListUpdate.Reset -> {
                // Reset uses the same layout as Append, a tag followed by an item sequence, and
                // differs only in its tag, 11. The tag alone is what tells read which variant to
                // build.
                buf.putInt(11)
                FfiConverterSequenceTypeThreadListItem.write(value.values, buf)
                Unit
            }
        }.let { }
    }
}
