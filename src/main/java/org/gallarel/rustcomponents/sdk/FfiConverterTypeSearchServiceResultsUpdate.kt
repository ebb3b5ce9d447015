/*
 * Converts SearchServiceResultsUpdate values to and from a byte buffer. Each value is a 4-byte
 * integer tag that picks the variant, followed by that variant's fields in a fixed order. read
 * consumes the tag and hands each field to a nested converter for result sequences, single results
 * or unsigned indexes. write emits the same tag numbers and fields in the same order, and
 * allocationSize reports how many bytes write will need so the buffer can be sized first. The
 * three methods must agree on tag numbers, field order and sizes, or one side will misread what
 * the other wrote.
 */
package org.gallarel.rustcomponents.sdk

import java.nio.ByteBuffer

public object FfiConverterTypeSearchServiceResultsUpdate : FfiConverterRustBuffer<SearchServiceResultsUpdate> {
    override fun read(buf: ByteBuffer): SearchServiceResultsUpdate {
        // getInt moves the buffer position forward by four bytes, so each field converter starts
        // reading right after the tag.
        return when (buf.getInt()) {
            // Append and Reset (tag 11) carry the same payload, a sequence of results, and differ
            // only in the tag.
            1 -> SearchServiceResultsUpdate.Append(
                FfiConverterSequenceTypeSearchServiceResult.read(buf),
            )
            // Tags 2, 5 and 6 carry no payload: the shared variant object is returned and nothing
            // more is read from the buffer.
            2 -> SearchServiceResultsUpdate.Clear
            3 -> SearchServiceResultsUpdate.PushFront(
                FfiConverterTypeSearchServiceResult.read(buf),
            )
            4 -> SearchServiceResultsUpdate.PushBack(
                FfiConverterTypeSearchServiceResult.read(buf),
            )
            5 -> SearchServiceResultsUpdate.PopFront
            6 -> SearchServiceResultsUpdate.PopBack
            // For Insert and Set the index is read before the result, matching the order write
            // uses; swapping either side would read result bytes as an index.
            7 -> SearchServiceResultsUpdate.Insert(
                FfiConverterUInt.read(buf),
                FfiConverterTypeSearchServiceResult.read(buf),
            )
            8 -> SearchServiceResultsUpdate.Set(
                FfiConverterUInt.read(buf),
                FfiConverterTypeSearchServiceResult.read(buf),
            )
            // Remove carries an index and Truncate (tag 10) a length, each a single unsigned int
            // with no result attached.
            9 -> SearchServiceResultsUpdate.Remove(
                FfiConverterUInt.read(buf),
            )
            10 -> SearchServiceResultsUpdate.Truncate(
                FfiConverterUInt.read(buf),
            )
            // Any tag outside 1 through 11 falls to the else branch and throws, and by then the
            // four tag bytes have already been consumed.
            11 -> SearchServiceResultsUpdate.Reset(
                FfiConverterSequenceTypeSearchServiceResult.read(buf),
            )
            else -> throw RuntimeException("invalid enum value, something is very wrong!!")
        }
    }

    /**
     * The size is the 4-byte tag plus whatever the nested converters report for each field. For
     * example, Insert needs 4 plus FfiConverterUInt's size for the index plus
     * FfiConverterTypeSearchServiceResult's size for the value, while Clear, PopFront and PopBack
     * need exactly 4. Because the `when` returns a value, it must cover every variant, so a new
     * variant forces a new branch here.
     */
    override fun allocationSize(value: SearchServiceResultsUpdate) = when (value) {
        is SearchServiceResultsUpdate.Append -> {
            (
                // Size of the Int value
                4UL +
                    FfiConverterSequenceTypeSearchServiceResult.allocationSize(value.`values`)
                )
        }
        is SearchServiceResultsUpdate.Clear -> {
            // Size of the Int value
            4UL
        }
        is SearchServiceResultsUpdate.PushFront -> {
            (
                // Size of the Int value
                4UL +
                    FfiConverterTypeSearchServiceResult.allocationSize(value.`value`)
                )
        }
        is SearchServiceResultsUpdate.PushBack -> {
            (
                // Size of the Int value
                4UL +
                    FfiConverterTypeSearchServiceResult.allocationSize(value.`value`)
                )
        }
        is SearchServiceResultsUpdate.PopFront -> {
            // Size of the Int value
            4UL
        }
        is SearchServiceResultsUpdate.PopBack -> {
            // Size of the Int value
            4UL
        }
        is SearchServiceResultsUpdate.Insert -> {
            (
                // Size of the Int value
                4UL +
                    FfiConverterUInt.allocationSize(value.`index`) +
                    FfiConverterTypeSearchServiceResult.allocationSize(value.`value`)
                )
        }
        is SearchServiceResultsUpdate.Set -> {
            (
                // Size of the Int value
                4UL +
                    FfiConverterUInt.allocationSize(value.`index`) +
                    FfiConverterTypeSearchServiceResult.allocationSize(value.`value`)
                )
        }
        is SearchServiceResultsUpdate.Remove -> {
            (
                // Size of the Int value
                4UL +
                    FfiConverterUInt.allocationSize(value.`index`)
                )
        }
        is SearchServiceResultsUpdate.Truncate -> {
            (
                // Size of the Int value
                4UL +
                    FfiConverterUInt.allocationSize(value.`length`)
                )
        }
        is SearchServiceResultsUpdate.Reset -> {
            (
                // Size of the Int value
                4UL +
                    FfiConverterSequenceTypeSearchServiceResult.allocationSize(value.`values`)
                )
        }
    }

    /**
     * Each branch writes the tag with putInt, then writes the fields through the same converters,
     * in the same order, that read uses. The buffer should have at least allocationSize(value)
     * bytes remaining, since putInt throws BufferOverflowException when fewer than four bytes are
     * left.
     */
    override fun write(value: SearchServiceResultsUpdate, buf: ByteBuffer) {
        when (value) {
            is SearchServiceResultsUpdate.Append -> {
                buf.putInt(1)
                FfiConverterSequenceTypeSearchServiceResult.write(value.`values`, buf)
                Unit
            }
            is SearchServiceResultsUpdate.Clear -> {
                buf.putInt(2)
                Unit
            }
            is SearchServiceResultsUpdate.PushFront -> {
                buf.putInt(3)
                FfiConverterTypeSearchServiceResult.write(value.`value`, buf)
                Unit
            }
            is SearchServiceResultsUpdate.PushBack -> {
                buf.putInt(4)
                FfiConverterTypeSearchServiceResult.write(value.`value`, buf)
                Unit
            }
            is SearchServiceResultsUpdate.PopFront -> {
                buf.putInt(5)
                Unit
            }
            is SearchServiceResultsUpdate.PopBack -> {
                buf.putInt(6)
                Unit
            }
            is SearchServiceResultsUpdate.Insert -> {
                buf.putInt(7)
                // The index goes first and then the result, as read expects for tag 7; Set (tag 8)
                // follows the same layout.
                FfiConverterUInt.write(value.`index`, buf)
                FfiConverterTypeSearchServiceResult.write(value.`value`, buf)
                Unit
            }
            is SearchServiceResultsUpdate.Set -> {
                buf.putInt(8)
                FfiConverterUInt.write(value.`index`, buf)
                FfiConverterTypeSearchServiceResult.write(value.`value`, buf)
                Unit
            }
            is SearchServiceResultsUpdate.Remove -> {
                buf.putInt(9)
                FfiConverterUInt.write(value.`index`, buf)
                Unit
            }
            is SearchServiceResultsUpdate.Truncate -> {
                buf.putInt(10)
                FfiConverterUInt.write(value.`length`, buf)
                Unit
            }
            is SearchServiceResultsUpdate.Reset -> {
                // Reset gets its own tag even though its payload matches Append's, so the tag
                // alone tells the reader which operation was meant.
                buf.putInt(11)
                FfiConverterSequenceTypeSearchServiceResult.write(value.`values`, buf)
                Unit
            }
        }.let { /* this makes the `when` an expression, which ensures it is exhaustive */ }
    }
}
