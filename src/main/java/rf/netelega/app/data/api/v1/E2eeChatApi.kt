/*
 * Retrofit endpoints for end-to-end encrypted chat descriptors. Regular chats are addressed by
 * kind and target id, secret chats by target id only. Each kind has a GET that reads the
 * descriptor and a PUT that binds a room, sending E2eeRoomBinding as the body and returning the
 * updated descriptor.
 */
package rf.netelega.app.data.api.v1

import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.PUT
import retrofit2.http.Path

interface E2eeChatApi {
    /**
     * The Authorization value is passed by the caller on every call.
     */
    @GET("e2ee/chats/{kind}/{target}")
    suspend fun get(
        @Header("Authorization") auth: String,
        @Path("kind") kind: String,
        @Path("target") target: Long
    ): E2eeChatDescriptor

    @PUT("e2ee/chats/{kind}/{target}")
    suspend fun bind(
        @Header("Authorization") auth: String,
        @Path("kind") kind: String,
        @Path("target") target: Long,
        @Body body: E2eeRoomBinding
    ): E2eeChatDescriptor

    @GET("e2ee/secret-chats/{target}")
    suspend fun getSecret(
        @Header("Authorization") auth: String,
        @Path("target") target: Long
    ): E2eeChatDescriptor

    @PUT("e2ee/secret-chats/{target}")
    suspend fun bindSecret(
        @Header("Authorization") auth: String,
        @Path("target") target: Long,
        @Body body: E2eeRoomBinding
    ): E2eeChatDescriptor
}
