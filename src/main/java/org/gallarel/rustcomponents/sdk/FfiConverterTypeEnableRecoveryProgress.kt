/*
 * Converts EnableRecoveryProgress between its Kotlin variants and a byte buffer by writing a
 * 4-byte tag from 1 to 6 and then the variant's fields. Four variants carry only the tag;
 * BackingUp carries two unsigned counts and Done carries a recovery key string. read reverses
 * write, so both must use the same numbering and field order.
 */
package org.gallarel.rustcomponents.sdk

import java.nio.ByteBuffer

object FfiConverterTypeEnableRecoveryProgress : FfiConverterRustBuffer<EnableRecoveryProgress> {
    /**
     * A tag of 0, 7 or anything else outside 1 to 6 throws a RuntimeException instead of returning
     * a value.
     */
    override fun read(buf: ByteBuffer) = when(buf.getInt()) {
        1 -> EnableRecoveryProgress.Starting
        2 -> EnableRecoveryProgress.CreatingBackup
        3 -> EnableRecoveryProgress.CreatingRecoveryKey
        // The first UInt read becomes the backed-up count and the second the total, matching the
        // write order.
        4 -> EnableRecoveryProgress.BackingUp(
            FfiConverterUInt.read(buf),
            FfiConverterUInt.read(buf),
            )
        5 -> EnableRecoveryProgress.RoomKeyUploadError
        6 -> EnableRecoveryProgress.Done(
            FfiConverterString.read(buf),
            )
        else -> throw RuntimeException("invalid enum value, something is very wrong!!")
    }

    /**
     * For example, Starting needs just 4 bytes, while Done needs 4 plus whatever
     * FfiConverterString reports for the key.
     */
    override fun allocationSize(value: EnableRecoveryProgress) = when(value) {
        is EnableRecoveryProgress.Starting -> (
         4UL)
        is EnableRecoveryProgress.CreatingBackup -> (
         4UL)
        is EnableRecoveryProgress.CreatingRecoveryKey -> (
         4UL)
        is EnableRecoveryProgress.BackingUp -> (
         4UL +
                FfiConverterUInt.allocationSize(value.backedUpCount) +
                FfiConverterUInt.allocationSize(value.totalCount))
        is EnableRecoveryProgress.RoomKeyUploadError -> (
         4UL)
        is EnableRecoveryProgress.Done -> (
         4UL +
                FfiConverterString.allocationSize(value.recoveryKey))
    }

    override fun write(value: EnableRecoveryProgress, buf: ByteBuffer) {
        when(value) {
            is EnableRecoveryProgress.Starting -> {
                buf.putInt(1)
                Unit
            }
            is EnableRecoveryProgress.CreatingBackup -> {
                buf.putInt(2)
                Unit
            }
            is EnableRecoveryProgress.CreatingRecoveryKey -> {
                buf.putInt(3)
                Unit
            }
            is EnableRecoveryProgress.BackingUp -> {
                buf.putInt(4)
                FfiConverterUInt.write(value.backedUpCount, buf)
                FfiConverterUInt.write(value.totalCount, buf)
                Unit
            }
            is EnableRecoveryProgress.RoomKeyUploadError -> {
                buf.putInt(5)
                Unit
            }
            is EnableRecoveryProgress.Done -> {
                buf.putInt(6)
                FfiConverterString.write(value.recoveryKey, buf)
                Unit
            }
        }
    }
}
