/*
 * Serializes a WidgetCapabilities record as its seven fields back to back, with no tag. The read
 * and send filter sequences come first, then five Booleans. Since nothing marks field boundaries,
 * read, write and allocationSize must keep exactly the same field order.
 */
package org.gallarel.rustcomponents.sdk

import java.nio.ByteBuffer

public object FfiConverterTypeWidgetCapabilities : FfiConverterRustBuffer<WidgetCapabilities> {
    /**
     * Fields are passed to the constructor by position, so this order must match both the
     * constructor's parameters and the order in write.
     */
    override fun read(buf: ByteBuffer): WidgetCapabilities =
        WidgetCapabilities(
            FfiConverterSequenceTypeWidgetEventFilter.read(buf),
            FfiConverterSequenceTypeWidgetEventFilter.read(buf),
            FfiConverterBoolean.read(buf),
            FfiConverterBoolean.read(buf),
            FfiConverterBoolean.read(buf),
            FfiConverterBoolean.read(buf),
            FfiConverterBoolean.read(buf),
        )

    /**
     * A record has no variant tag, so its size is just the sum of its field sizes.
     */
    override fun allocationSize(value: WidgetCapabilities): ULong =
        (
            FfiConverterSequenceTypeWidgetEventFilter.allocationSize(value.`read`)
                + FfiConverterSequenceTypeWidgetEventFilter.allocationSize(value.`send`)
                + FfiConverterBoolean.allocationSize(value.`requiresClient`)
                + FfiConverterBoolean.allocationSize(value.`updateDelayedEvent`)
                + FfiConverterBoolean.allocationSize(value.`sendDelayedEvent`)
                + FfiConverterBoolean.allocationSize(value.`downloadFiles`)
                + FfiConverterBoolean.allocationSize(value.`rtcTransports`)
        )

    override fun write(value: WidgetCapabilities, buf: ByteBuffer) {
        FfiConverterSequenceTypeWidgetEventFilter.write(value.`read`, buf)
        FfiConverterSequenceTypeWidgetEventFilter.write(value.`send`, buf)
        FfiConverterBoolean.write(value.`requiresClient`, buf)
        FfiConverterBoolean.write(value.`updateDelayedEvent`, buf)
        FfiConverterBoolean.write(value.`sendDelayedEvent`, buf)
        FfiConverterBoolean.write(value.`downloadFiles`, buf)
        FfiConverterBoolean.write(value.`rtcTransports`, buf)
    }
}
