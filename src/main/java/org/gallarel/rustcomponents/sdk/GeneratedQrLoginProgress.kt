/*
 * Steps of a login by a generated QR code. The data cases carry what each step needs, and the
 * object cases carry nothing.
 */
package org.gallarel.rustcomponents.sdk

sealed class GeneratedQrLoginProgress : Disposable {
    object Starting : GeneratedQrLoginProgress()
    data class QrReady(val `qrCode`: QrCodeData) : GeneratedQrLoginProgress()
    data class QrScanned(val `checkCodeSender`: CheckCodeSender) : GeneratedQrLoginProgress()
    data class WaitingForToken(val `userCode`: kotlin.String) : GeneratedQrLoginProgress()
    object SyncingSecrets : GeneratedQrLoginProgress()
    object Done : GeneratedQrLoginProgress()

    /**
     * Hands each field of the current case to Disposable.destroy. Object cases have no fields, so
     * they do nothing.
     */
    override fun destroy() {
        when(this) {
            Starting -> Unit
            is QrReady -> Disposable.destroy(this.`qrCode`)
            is QrScanned -> Disposable.destroy(this.`checkCodeSender`)
            is WaitingForToken -> Disposable.destroy(this.`userCode`)
            SyncingSecrets -> Unit
            Done -> Unit
        }
    }
}
