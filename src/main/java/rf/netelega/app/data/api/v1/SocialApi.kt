/*
 * Declares the Retrofit endpoints for social features, mostly taking the URL per call plus an
 * Authorization header and returning untyped JsonElement replies. The generic get, post, put and
 * delete calls carry string-map bodies. file streams raw bytes, upload sends a prepared body, and
 * video and communityVideo send multipart forms. updateRoomMedia builds on put.
 */
package rf.netelega.app.data.api.v1

import com.google.gson.JsonElement
import okhttp3.MultipartBody
import okhttp3.RequestBody
import okhttp3.ResponseBody
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Part
import retrofit2.http.Path
import retrofit2.http.Query
import retrofit2.http.Streaming
import retrofit2.http.Url

interface SocialApi {
    @GET @Streaming suspend fun file(@Url path: String, @Header("Authorization") token: String): ResponseBody
    @GET suspend fun get(@Url path: String, @Header("Authorization") token: String): JsonElement
    /**
     * Map values are strings, so numbers and booleans must be turned into text first, as
     * updateRoomMedia does.
     */
    @POST suspend fun post(@Url path: String, @Header("Authorization") token: String, @Body body: Map<String, String>): JsonElement
    @POST suspend fun upload(@Url path: String, @Header("Authorization") token: String, @Body body: RequestBody): JsonElement
    @PUT suspend fun put(@Url path: String, @Header("Authorization") token: String, @Body body: Map<String, String>): JsonElement
    @DELETE suspend fun delete(@Url path: String, @Header("Authorization") token: String): JsonElement
    /**
     * The fixed relative path resolves against the Retrofit base URL, and the text travels as its
     * own part beside the video part.
     */
    @Multipart @POST("posts/video") suspend fun video(@Header("Authorization") token: String, @Part("text") text: RequestBody, @Part video: MultipartBody.Part): JsonElement
    /**
     * cid fills the {cid} segment of the path.
     */
    @Multipart @POST("communities/{cid}/posts/video") suspend fun communityVideo(@Path("cid") cid: Long, @Header("Authorization") token: String, @Part("text") text: RequestBody, @Part video: MultipartBody.Part): JsonElement
    // Users whose name contains the query, for room call invitations.
    @GET("users") suspend fun searchUsers(@Query("q") query: String, @Header("Authorization") token: String): List<UserDto>
}

// Publishes this member's microphone and camera state in room call id.
suspend fun SocialApi.updateRoomMedia(id: Long, token: String, muted: Boolean, camera: Boolean): JsonElement =
    put("call-rooms/$id/media", token, mapOf("camera" to camera.toString(), "muted" to muted.toString()))
