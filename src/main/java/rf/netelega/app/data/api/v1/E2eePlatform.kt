/*
 * Does one-time native setup: it clears abandoned media from the cache, loads the Rust library and
 * starts the platform.
 */
package rf.netelega.app.data.api.v1

import android.content.Context
import org.gallarel.rustcomponents.sdk.LogLevel
import org.gallarel.rustcomponents.sdk.TracingConfiguration
import org.gallarel.rustcomponents.sdk.initPlatform
import org.gallarel.rustsdk.Android

internal object E2eePlatform {
    private var ready = false

    @Synchronized
    fun ensureInitialized(context: Context) {
        // Repeat calls do nothing. The ready flag is set only after every step succeeds, so after
        // a failure the next call retries.
        if (ready) return
        val cacheDir = context.applicationContext.cacheDir
        E2eeMediaCleanup.removeAbandonedFiles(cacheDir)
        System.loadLibrary("matrix_sdk_ffi")
        Android.init(context.applicationContext)
        // Rust-логи только уровня ERROR.
        initPlatform(TracingConfiguration(LogLevel.ERROR, emptyList(), emptyList(), false, null, null), false)
        ready = true
    }
}
