/*
 * Declares two suspending login operations, each reporting to a progress listener; scan also takes
 * QR code data.
 */
package org.gallarel.rustcomponents.sdk

public interface LoginWithQrCodeHandlerInterface {
    
    suspend fun `generate`(`progressListener`: GeneratedQrLoginProgressListener)
    
    suspend fun `scan`(`qrCodeData`: QrCodeData, `progressListener`: QrLoginProgressListener)
    
    companion object
}
