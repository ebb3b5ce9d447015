/*
 * Retrofit interface that GETs e2ee/status, sending Authorization and a version code that defaults
 * to 25.
 */
package rf.netelega.app.data.api.v1

import retrofit2.http.GET
import retrofit2.http.Header

interface SecretChatCapabilityApi {
    @GET("e2ee/status")
    suspend fun status(
        @Header("Authorization") auth: String,
        @Header("X-Netelega-Version-Code") versionCode: Int = 25,
    ): SecretChatCapability
}
