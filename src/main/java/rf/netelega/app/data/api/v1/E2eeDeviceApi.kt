package rf.netelega.app.data.api.v1

import retrofit2.http.Header
import retrofit2.http.POST

interface E2eeDeviceApi {
    @POST("e2ee/devices")
    suspend fun provision(@Header("Authorization") authorization: String): E2eeDeviceResponse

    @POST("e2ee/devices/{device}/ack")
    suspend fun acknowledge(
        @Header("Authorization") authorization: String,
        @retrofit2.http.Path("device") device: String,
        @Header("X-Matrix-Access-Token") token: String,
    )

    @retrofit2.http.DELETE("e2ee/devices/{device}")
    suspend fun revoke(
        @Header("Authorization") authorization: String,
        @retrofit2.http.Path("device") device: String,
    )
}
