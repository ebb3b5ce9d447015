/*
 * Fetches one page of a dialog's shared messages of the given kind, optionally filtered by a text
 * query, and stores it in sharedMessages.
 */
package rf.netelega.app.ui.screens

import com.google.gson.Gson

import java.net.URLEncoder

import rf.netelega.app.data.api.v1.MessageDto
import rf.netelega.app.data.api.v1.retryRead

/** Общие сообщения диалога; при append догружает старше последнего и убирает дубли по id. */
fun ApiViewModel.loadShared(
    kind: String,
    q: String? = null,
    append: Boolean = false,
) = run(recover = true) {
    // The cursor is the id of the last held message; a fresh load or an empty list sends before=0.
    val before = if (append) (sharedMessages.lastOrNull()?.id ?: 0L) else 0L
    // A null query is sent as an empty q parameter.
    val qEnc = URLEncoder.encode(q.orEmpty(), "UTF-8")
    // selectedUser must be set here, or the !! throws.
    val path = "dialogs/${selectedUser!!.id}/shared" +
            "?kind=$kind&q=$qEnc&before=$before"
    val body = retryRead { session.request { t -> social.get(path, t) } }
    val page: List<MessageDto> = Gson().fromJson(body, LoadSharedMessagesType().type)
    // For example, held ids [10, 8] plus page [8, 5] give [10, 8, 5], since distinctBy keeps the
    // first occurrence.
    sharedMessages = if (append) (sharedMessages + page).distinctBy { it.id } else page
}
