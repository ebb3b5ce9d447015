// Stand-in for the native matrix_sdk_ffi library: device verification, with only the members the
// app calls. Every call that needs the Rust SDK throws.
@file:Suppress("UNUSED_PARAMETER")

package org.gallarel.rustcomponents.sdk

interface SessionVerificationControllerInterface {
    fun setDelegate(delegate: SessionVerificationControllerDelegate?)

    suspend fun requestDeviceVerification()

    suspend fun startSasVerification()

    suspend fun acknowledgeVerificationRequest(senderId: String, flowId: String)

    suspend fun acceptVerificationRequest()

    suspend fun approveVerification()

    suspend fun declineVerification()

    suspend fun cancelVerification()
}

/**
 * Every method throws UnsupportedOperationException here, setDelegate included, unlike the SDK's
 * controller, which runs the verification and reports each step to its delegate.
 */
class SessionVerificationController : StandInObject(), SessionVerificationControllerInterface {
    override fun setDelegate(delegate: SessionVerificationControllerDelegate?) = withoutNativeLibrary()

    override suspend fun requestDeviceVerification() = withoutNativeLibrary()

    override suspend fun startSasVerification() = withoutNativeLibrary()

    override suspend fun acknowledgeVerificationRequest(senderId: String, flowId: String) = withoutNativeLibrary()

    override suspend fun acceptVerificationRequest() = withoutNativeLibrary()

    override suspend fun approveVerification() = withoutNativeLibrary()

    override suspend fun declineVerification() = withoutNativeLibrary()

    override suspend fun cancelVerification() = withoutNativeLibrary()
}

interface SessionVerificationControllerDelegate {
    fun didReceiveVerificationRequest(details: SessionVerificationRequestDetails)

    fun didAcceptVerificationRequest()

    fun didStartSasVerification()

    fun didReceiveVerificationData(data: SessionVerificationData)

    fun didFail()

    fun didCancel()

    fun didFinish()
}

class SessionVerificationRequestDetails(
    val senderProfile: SenderProfile,
    val flowId: String,
    val deviceId: String,
)

class SenderProfile(val userId: String)

class SessionVerificationEmoji : StandInObject() {
    fun symbol(): String = withoutNativeLibrary()
}
