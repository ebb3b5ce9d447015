package org.gallarel.rustcomponents.sdk

/**
 * For types that always cross the FFI inside a RustBuffer: records, enums, errors, optionals,
 * lists and maps.
 */
public interface FfiConverterRustBuffer<KotlinType>: FfiConverter<KotlinType, RustBuffer.ByValue> {
    override fun lift(value: RustBuffer.ByValue) = liftFromRustBuffer(value)
    override fun lower(value: KotlinType) = lowerIntoRustBuffer(value)
}
