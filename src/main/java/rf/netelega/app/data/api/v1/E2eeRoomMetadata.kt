/*
 * Sets a room's guest access to forbidden by sending a Matrix client-server state event with the
 * session's bearer token. It uses one shared HTTP client that ignores proxies, refuses redirects
 * and gives each call 15 seconds.
 */
package rf.netelega.app.data.api.v1

import java.net.Proxy
import java.util.concurrent.TimeUnit

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody

import org.gallarel.rustcomponents.sdk.Session

object E2eeRoomMetadata {
    private val http = OkHttpClient.Builder()
        .followRedirects(false).followSslRedirects(false).proxy(Proxy.NO_PROXY)
        .callTimeout(15, TimeUnit.SECONDS).build()

    /** Forbids guests. Body shape: {"guest_access":"forbidden"}. */
    suspend fun forbidGuests(session: Session, roomId: String) = withContext(Dispatchers.IO) {
        val base = session.homeserverUrl.toHttpUrl()
        // The homeserver URL must be HTTPS with no credentials and must point at the root. A base
        // with a path prefix, query or fragment is rejected before the token is sent.
        require(base.isHttps && base.username.isEmpty() && base.password.isEmpty())
        require(base.encodedPath == "/" && base.query == null && base.fragment == null)
        require(roomId.startsWith("!") && roomId.length <= 455)
        val url = base.newBuilder().addPathSegments("_matrix/client/v3/rooms").addPathSegment(roomId)
            .addPathSegments("state/m.room.guest_access/").build()
        val body = "{\"guest_access\":\"forbidden\"}".toRequestBody("application/json".toMediaType())
        // execute blocks, hence the IO dispatcher; any status other than 200 throws, and use
        // closes the response either way.
        http.newCall(Request.Builder().url(url).header("Authorization", "Bearer ${session.accessToken}").put(body).build())
            .execute().use { check(it.code == 200) { "Не удалось закрыть гостевой доступ к диалогу" } }
    }
}
