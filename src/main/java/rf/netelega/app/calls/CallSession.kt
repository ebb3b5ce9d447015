/*
 * Lazily creates one CallController for the whole process and returns the same one on every later
 * get.
 */
package rf.netelega.app.calls

import android.app.Application

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob

import rf.netelega.app.data.api.v1.ApiV1Client
import rf.netelega.app.data.api.v1.AppSession

// Process-wide сессия звонка: один общий CallController, создаётся при первом обращении.
object CallSession {
    private var controller: CallController? = null
    /**
     * Synchronized so two first calls cannot build two controllers; SupervisorJob keeps one failed
     * coroutine from cancelling the rest.
     */
    @Synchronized fun get(app: Application): CallController {
        var c = controller
        if (c == null) {
            c = CallController(app, CoroutineScope(SupervisorJob() + Dispatchers.Main.immediate), AppSession.get(app), ApiV1Client.social("https://calls.example/api/v1/"))
            controller = c
        }
        return c
    }
}
