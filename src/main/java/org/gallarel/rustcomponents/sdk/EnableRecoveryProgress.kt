/*
 * Progress steps while enabling recovery; BackingUp reports backedUpCount out of totalCount as
 * unsigned 32-bit values, and Done carries the recovery key string.
 */
package org.gallarel.rustcomponents.sdk

sealed class EnableRecoveryProgress {
    object Starting : EnableRecoveryProgress()
    object CreatingBackup : EnableRecoveryProgress()
    object CreatingRecoveryKey : EnableRecoveryProgress()
    data class BackingUp(
        val `backedUpCount`: kotlin.UInt,
        val `totalCount`: kotlin.UInt,
    ) : EnableRecoveryProgress()
    object RoomKeyUploadError : EnableRecoveryProgress()
    data class Done(val `recoveryKey`: kotlin.String) : EnableRecoveryProgress()
}
