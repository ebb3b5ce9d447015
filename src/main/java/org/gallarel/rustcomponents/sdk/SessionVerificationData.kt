/*
 * What is compared during session verification: emojis with a byte array of indices, or decimals
 * as UShort values.
 */
package org.gallarel.rustcomponents.sdk

sealed class SessionVerificationData : Disposable {
    data class Emojis(
        val `emojis`: List<SessionVerificationEmoji>,
        val `indices`: kotlin.ByteArray,
    ) : SessionVerificationData()
    data class Decimals(val `values`: List<kotlin.UShort>) : SessionVerificationData()

    /**
     * Hands the fields of either case to Disposable.destroy.
     */
    override fun destroy() {
        when(this) {
            is Emojis -> Disposable.destroy(this.`emojis`, this.`indices`)
            is Decimals -> Disposable.destroy(this.`values`)
        }
    }
}
