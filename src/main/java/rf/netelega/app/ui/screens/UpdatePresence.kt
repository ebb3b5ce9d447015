/*
 * Sends the local typing flag, then refreshes typingUsers from the typing endpoint and parses the
 * response on the IO dispatcher.
 */
package rf.netelega.app.ui.screens

import com.google.gson.Gson
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import rf.netelega.app.data.api.v1.TypingDto

suspend fun ApiViewModel.updatePresence(active: Boolean, wasTyping: Ref.BooleanRef, path: String) {
    // Only report typing state while typing or right after it stopped.
    if (active || wasTyping.element) {
        put("$path/typing", mapOf("active" to active.toString()))
        // Storing active means false is sent once after typing ends, then suppressed until typing
        // resumes.
        wasTyping.element = active
    }
    typingUsers = withContext(Dispatchers.IO) {
        Gson().fromJson<List<TypingDto>>(session.request { social.get("$path/typing", it) }, TypingDtoListToken().type)
    }
}
