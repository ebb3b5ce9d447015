package rf.netelega.app.data.api.v1

import android.content.Context

object AppSession {
    @Volatile
    private var instance: Session? = null

    /**
     * Returns the process-wide authenticated session.
     *
     * @param context Context whose application context is used to persist refresh tokens.
     */
    fun get(context: Context): Session {
        // Lock-free fast path; @Volatile makes a published Session visible to all threads.
        instance?.let { return it }
        return synchronized(this) {
            // Re-checked under the lock so racing first calls build only one Session.
            instance ?: Session(
                api = ApiV1Client.create("https://api.example/api/v1/"),
                store = KeystoreRefreshStore(context.applicationContext)
            ).also { instance = it }
        }
    }
}
