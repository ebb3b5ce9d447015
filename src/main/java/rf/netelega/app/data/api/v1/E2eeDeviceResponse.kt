/*
 * Holds a device-provisioning reply and turns it into an SDK Session only after checking the
 * expected origin and every returned field. Any failed check throws IllegalArgumentException, so
 * no Session is built.
 */
package rf.netelega.app.data.api.v1

import java.net.URI
import org.gallarel.rustcomponents.sdk.Session
import org.gallarel.rustcomponents.sdk.SlidingSyncVersion

class E2eeDeviceResponse(
    val user_id: String,
    val device_id: String,
    val access_token: String,
    val refresh_token: String?,
    val homeserver_url: String,
) {
    fun toSession(expectedOrigin: String, expectedServerName: String): Session {
        val origin = URI(expectedOrigin)
        // The expected origin must be https with a host, and have no user info, query or fragment,
        // and no path other than "/".
        require(
            origin.scheme == "https" && !origin.host.isNullOrBlank() &&
                origin.rawUserInfo == null && origin.rawQuery == null &&
                origin.rawFragment == null && (origin.rawPath.isNullOrEmpty() || origin.rawPath == "/"),
        )
        require(homeserver_url.trimEnd(*charArrayOf()) == expectedOrigin.trimEnd(*charArrayOf()))
        // The server name is escaped, so dots and other special characters in it match only
        // themselves in user_id.
        require(Regex("" + Regex.escape(expectedServerName)).matches(user_id))
        require(Regex("").matches(device_id))
        require(access_token.isNotBlank() && access_token.length <= 16_384)
        // A missing refresh token is accepted, but one that is present must be non-blank and
        // within the same 16,384-character cap as the access token.
        require(refresh_token == null || (refresh_token.isNotBlank() && refresh_token.length <= 16_384))
        // No OAuth data is attached, and sliding sync is set to the native version.
        return Session(
            access_token,
            refresh_token,
            user_id,
            device_id,
            homeserver_url,
            oauthData = null,
            slidingSyncVersion = SlidingSyncVersion.NATIVE,
        )
    }
}
