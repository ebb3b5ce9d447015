/*
 * Builds Retrofit services for the versioned API from a base URL that must pass strict checks.
 * Each call builds a new Retrofit and OkHttp client with fixed timeouts.
 */
package rf.netelega.app.data.api.v1

import java.util.concurrent.TimeUnit

import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.OkHttpClient

import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

object ApiV1Client {
    fun create(baseUrl: String): ApiV1 = retrofit(baseUrl).create(ApiV1::class.java)
    fun social(baseUrl: String): SocialApi = retrofit(baseUrl).create(SocialApi::class.java)

    internal fun retrofit(baseUrl: String): Retrofit {
        val base = baseUrl.toHttpUrl()
        require(base.isHttps) { "API requires HTTPS" }
        require(base.username.isEmpty() && base.password.isEmpty()) { "URL credentials are forbidden" }
        require(base.encodedPath == "/api/v1/") { "Expected /api/v1/ base path" }
        require(base.query == null && base.fragment == null) { "Unexpected URL parameters" }
        // With redirects and connection retries off, a request is sent only to the checked host
        // and is not resent automatically. callTimeout caps the whole exchange at 240 s.
        val client = OkHttpClient.Builder()
            .connectTimeout(15, TimeUnit.SECONDS)
            .readTimeout(30, TimeUnit.SECONDS)
            .writeTimeout(180, TimeUnit.SECONDS)
            .callTimeout(240, TimeUnit.SECONDS)
            .followRedirects(false)
            .followSslRedirects(false)
            .retryOnConnectionFailure(false)
            .build()
        return Retrofit.Builder()
            .baseUrl(base)
            .client(client)
            .addConverterFactory(GsonConverterFactory.create())
            .build()
    }
}
