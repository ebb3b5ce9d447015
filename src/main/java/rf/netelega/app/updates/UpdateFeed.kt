package rf.netelega.app.updates

import com.google.gson.Gson
import java.io.IOException
import java.util.concurrent.TimeUnit
import okhttp3.OkHttpClient
import okhttp3.Request

/** A release of the app and where to download it. */
class AvailableUpdate(val version: String, val url: String)

/** The update feed at updates.example/android: the newest release, as JSON {version, url}. */
object UpdateFeed {
    /** The installed version, as the notice names it. */
    private const val INSTALLED = "0.14.1-pilot"

    private val client = OkHttpClient.Builder()
        .connectTimeout(15, TimeUnit.SECONDS)
        .readTimeout(30, TimeUnit.SECONDS)
        .build()

    /** The newest release when it is newer than the installed one, else null. Blocks; throws when the feed fails. */
    fun check(): AvailableUpdate? {
        val request = Request.Builder().url("https://updates.example/android").build()
        val latest = client.newCall(request).execute().use { response ->
            if (!response.isSuccessful) throw IOException("update feed: HTTP ${response.code}")
            Gson().fromJson(response.body!!.string(), AvailableUpdate::class.java)
        }
        return latest.takeIf { newer(it.version, INSTALLED) }
    }

    // Compares the numbers before any "-suffix", part by part; a missing part counts as 0.
    private fun newer(version: String, than: String): Boolean {
        val a = version.substringBefore('-').split('.').map { it.toIntOrNull() ?: 0 }
        val b = than.substringBefore('-').split('.').map { it.toIntOrNull() ?: 0 }
        for (i in 0 until maxOf(a.size, b.size)) {
            val x = a.getOrElse(i) { 0 }
            val y = b.getOrElse(i) { 0 }
            if (x != y) return x > y
        }
        return false
    }
}
