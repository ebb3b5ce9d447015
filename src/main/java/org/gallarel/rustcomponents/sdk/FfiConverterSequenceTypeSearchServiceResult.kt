/*
 * Serializes a list of SearchServiceResult records behind a 4-byte count, with each item handled
 * by FfiConverterTypeSearchServiceResult.
 */
package org.gallarel.rustcomponents.sdk

import java.nio.ByteBuffer

/**
 * A 4-byte item count, then each item in order.
 */
public object FfiConverterSequenceTypeSearchServiceResult : FfiConverterRustBuffer<List<SearchServiceResult>> {
    override fun read(buf: ByteBuffer): List<SearchServiceResult> {
        val len = buf.getInt()
        // The count read first decides how many items follow; each read advances the buffer past
        // one item.
        return List<SearchServiceResult>(len) {
            FfiConverterTypeSearchServiceResult.read(buf)
        }
    }

    override fun allocationSize(value: List<SearchServiceResult>): ULong {
        val sizeForLength = 4UL
        // For two results the total is 4 plus both items' sizes.
        val sizeForItems = value.map { FfiConverterTypeSearchServiceResult.allocationSize(it) }.sum()
        return sizeForLength + sizeForItems
    }

    override fun write(value: List<SearchServiceResult>, buf: ByteBuffer) {
        buf.putInt(value.size)
        value.iterator().forEach {
            FfiConverterTypeSearchServiceResult.write(it, buf)
        }
    }
}
