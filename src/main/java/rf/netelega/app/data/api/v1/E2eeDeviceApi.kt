/*
 * Declares the Retrofit calls that provision, acknowledge and revoke an encrypted device, each
 * authorized by the Authorization value passed in.
 */
package rf.netelega.app.data.api.v1

import retrofit2.http.DELETE
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.Path

interface E2eeDeviceApi {
    @POST("e2ee/devices")
    suspend fun provision(@Header("Authorization") authorization: String): E2eeDeviceResponse

    /**
     * Acknowledgement also sends the device's own access token in a separate X-Matrix-Access-Token
     * header.
     */
    @POST("e2ee/devices/{device}/ack")
    suspend fun acknowledge(
        @Header("Authorization") authorization: String,
        @Path("device") device: String,
        @Header("X-Matrix-Access-Token") token: String,
    )

    @DELETE("e2ee/devices/{device}")
    suspend fun revoke(
        @Header("Authorization") authorization: String,
        @Path("device") device: String,
    )
}
