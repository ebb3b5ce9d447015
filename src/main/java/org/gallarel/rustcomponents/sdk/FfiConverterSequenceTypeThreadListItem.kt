/*
 * Serializes a list of ThreadListItem values behind a 4-byte count, each item through
 * FfiConverterTypeThreadListItem in list order.
 */
package org.gallarel.rustcomponents.sdk

import java.nio.ByteBuffer

/**
 * A 4-byte item count, then each item in order.
 */
public object FfiConverterSequenceTypeThreadListItem : FfiConverterRustBuffer<List<ThreadListItem>> {
    override fun read(buf: ByteBuffer): List<ThreadListItem> {
        val len = buf.getInt()
        // Items are read one after another, since the bytes hold no separators between items.
        return List<ThreadListItem>(len) {
            FfiConverterTypeThreadListItem.read(buf)
        }
    }

    override fun allocationSize(value: List<ThreadListItem>): ULong {
        val sizeForLength = 4UL
        val sizeForItems = value.map { FfiConverterTypeThreadListItem.allocationSize(it) }.sum()
        return sizeForLength + sizeForItems
    }

    override fun write(value: List<ThreadListItem>, buf: ByteBuffer) {
        buf.putInt(value.size)
        // Written in iterator order, which read restores.
        value.iterator().forEach {
            FfiConverterTypeThreadListItem.write(it, buf)
        }
    }
}
