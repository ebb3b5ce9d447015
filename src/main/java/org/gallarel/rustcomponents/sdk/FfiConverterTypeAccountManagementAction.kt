/*
 * Maps AccountManagementAction to and from a byte buffer using a 4-byte Int tag numbered 1 to 6.
 * DeviceView and DeviceDelete append a deviceId string after the tag, while the other four
 * variants are the tag alone. allocationSize lets the caller size the buffer before write. read
 * must consume exactly what write produced so that following values stay aligned.
 */
package org.gallarel.rustcomponents.sdk

import java.nio.ByteBuffer

internal object FfiConverterTypeAccountManagementAction: FfiConverterRustBuffer<AccountManagementAction> {
    override fun read(buf: ByteBuffer): AccountManagementAction {
        return when(buf.getInt()) {
            1 -> AccountManagementAction.Profile
            2 -> AccountManagementAction.DevicesList
            // Tags 3 and 4 share the same layout, a tag plus a deviceId, so only the tag
            // distinguishes a view from a delete. Swapping the numbers would silently change the
            // action without any decoding error.
            3 -> AccountManagementAction.DeviceView(
                FfiConverterString.read(buf),
                )
            4 -> AccountManagementAction.DeviceDelete(
                FfiConverterString.read(buf),
                )
            5 -> AccountManagementAction.AccountDeactivate
            6 -> AccountManagementAction.CrossSigningReset
            else -> throw RuntimeException("invalid enum value, something is very wrong!!")
        }
    }

    /**
     * For example, a DevicesList needs 4 bytes, while a DeviceView needs 4 plus
     * FfiConverterString's size for its deviceId.
     */
    override fun allocationSize(value: AccountManagementAction): ULong {
        return when(value) {
            is AccountManagementAction.Profile -> (
                4UL
            )
            is AccountManagementAction.DevicesList -> (
                4UL
            )
            is AccountManagementAction.DeviceView -> (
                4UL
                + FfiConverterString.allocationSize(value.deviceId)
            )
            is AccountManagementAction.DeviceDelete -> (
                4UL
                + FfiConverterString.allocationSize(value.deviceId)
            )
            is AccountManagementAction.AccountDeactivate -> (
                4UL
            )
            is AccountManagementAction.CrossSigningReset -> (
                4UL
            )
        }
    }

    override fun write(value: AccountManagementAction, buf: ByteBuffer) {
        when(value) {
            is AccountManagementAction.Profile -> {
                buf.putInt(1)
                Unit
            }
            is AccountManagementAction.DevicesList -> {
                buf.putInt(2)
                Unit
            }
            is AccountManagementAction.DeviceView -> {
                buf.putInt(3)
                FfiConverterString.write(value.deviceId, buf)
                Unit
            }
            is AccountManagementAction.DeviceDelete -> {
                // Tag 4 pairs with DeviceDelete in read. Keep these numbers in step across all
                // three methods when adding variants.
                buf.putInt(4)
                FfiConverterString.write(value.deviceId, buf)
                Unit
            }
            is AccountManagementAction.AccountDeactivate -> {
                buf.putInt(5)
                Unit
            }
            is AccountManagementAction.CrossSigningReset -> {
                buf.putInt(6)
                Unit
            }
        }
    }
}
