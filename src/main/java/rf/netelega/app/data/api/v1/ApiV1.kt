/*
 * Retrofit interface for the versioned API: token login, refresh and logout, own profile and a
 * paged feed. Authenticated calls take the full Authorization header value as an argument instead
 * of adding it themselves.
 */
package rf.netelega.app.data.api.v1

import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.Query

interface ApiV1 {
    @POST("auth/login") suspend fun login(@Body request: LoginRequest): TokenResponse
    @POST("auth/refresh") suspend fun refresh(@Body request: RefreshRequest): TokenResponse
    @POST("auth/logout") suspend fun logout(@Header("Authorization") authorization: String, @Body request: RefreshRequest)
    @GET("me") suspend fun me(@Header("Authorization") authorization: String): UserDto
    /**
     * By default this asks for scope all, the first page (a null cursor is left out of the query)
     * and 20 items.
     */
    @GET("feed") suspend fun feed(
        @Header("Authorization") authorization: String,
        @Query("scope") scope: String = "all",
        @Query("cursor") cursor: String? = null,
        @Query("limit") limit: Int = 20
    ): FeedPage
}
