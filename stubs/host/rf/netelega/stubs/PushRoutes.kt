// STAND-IN backend (see Backend.kt): push device registration and the update feed. PUT push/device
// registers an FCM token for the caller (FCM itself is played by Fcm.kt); the update feed at
// updates.example/android names the newest release of the app and where to download it.
package rf.netelega.stubs

object Pushes {
    /** FCM token -> the user it is registered for. */
    val devices = mutableMapOf<String, Long>()
    /** The newest release; the seed is the installed one, so no notice shows unless a test raises it. */
    var release = "0.14.1-pilot"
}

fun Backend.pushRoutes() {
    Pushes.devices.clear(); Pushes.release = "0.14.1-pilot"
    route("PUT", "push/device") { r ->
        Pushes.devices[r.string("token")?.takeIf { it.isNotBlank() } ?: throw HttpError(422)] = r.userId
        null
    }
    route("GET", "updates/android", auth = false) {
        mapOf("version" to Pushes.release, "url" to "https://updates.example/android/netelega-${Pushes.release}.apk")
    }
}
