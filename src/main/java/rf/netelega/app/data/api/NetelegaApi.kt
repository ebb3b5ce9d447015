/*
 * Retrofit interface for the older, unversioned api/ endpoints: feed, search, message threads, own
 * profile, and liking or commenting on a post, each as a suspending call.
 */
package rf.netelega.app.data.api

import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query
import rf.netelega.app.data.model.MessageThread
import rf.netelega.app.data.model.Post
import rf.netelega.app.data.model.User

interface NetelegaApi {
    @GET("api/feed") suspend fun feed(): List<Post>
    @GET("api/search") suspend fun search(@Query("q") query: String): List<Post>
    @GET("api/messages") suspend fun messages(): List<MessageThread>
    @GET("api/profile/me") suspend fun me(): User
    @POST("api/posts/{id}/like") suspend fun like(@Path("id") id: Long)
    /**
     * The comment body is sent as a string-to-string map, encoded by the Retrofit instance's
     * converter.
     */
    @POST("api/posts/{id}/comments") suspend fun comment(@Path("id") id: Long, @Body body: Map<String,String>)
}
