/*
 * Steps of granting a login through a generated QR code. The data cases carry the values of their
 * step, and the object cases carry none.
 */
package org.gallarel.rustcomponents.sdk

sealed class GrantGeneratedQrLoginProgress : Disposable {
    object Starting : GrantGeneratedQrLoginProgress()
    data class QrReady(val `qrCode`: QrCodeData) : GrantGeneratedQrLoginProgress()
    data class QrScanned(val `checkCodeSender`: CheckCodeSender) : GrantGeneratedQrLoginProgress()
    /**
     * The only case with two fields: a verification URI string and a sender to continue with.
     */
    data class WaitingForAuth(
        val `verificationUri`: kotlin.String,
        val `continuationSender`: ContinuationMessageSender,
    ) : GrantGeneratedQrLoginProgress()
    object SyncingSecrets : GrantGeneratedQrLoginProgress()
    object Done : GrantGeneratedQrLoginProgress()

    /**
     * Passes each field of the current case to Disposable.destroy. Object cases have nothing to
     * pass.
     */
    override fun destroy() {
        when(this) {
            Starting -> Unit
            is QrReady -> Disposable.destroy(this.`qrCode`)
            is QrScanned -> Disposable.destroy(this.`checkCodeSender`)
            is WaitingForAuth -> Disposable.destroy(this.`verificationUri`, this.`continuationSender`)
            SyncingSecrets -> Unit
            Done -> Unit
        }
    }
}
