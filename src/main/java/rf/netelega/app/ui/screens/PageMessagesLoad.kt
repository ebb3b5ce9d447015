/*
 * Loads one page of chat messages before or after a boundary id and merges it into the view
 * model's list, deduplicated and sorted by id. A failure sets a retry time three seconds ahead.
 * The finally block clears the paging flags whatever the outcome.
 */
package rf.netelega.app.ui.screens

import android.os.SystemClock
import com.google.gson.Gson
import com.google.gson.JsonElement
import java.util.concurrent.CancellationException
import rf.netelega.app.data.api.v1.MessageDto
import rf.netelega.app.data.api.v1.retryRead

internal class PageMessagesLoad(
    private val older: Boolean,
    private val boundary: Long,
    private val viewModel: ApiViewModel,
    private val path: String,
    private val version: Long,
) {
    suspend fun load() {
        try {
            // Newer pages start just past the boundary, so boundary 120 gives start_at=121.
            val direction = if (older) "before=$boundary" else "start_at=${boundary + 1}"
            val payload: JsonElement = retryRead(viewModel.readRequest("$path/messages?$direction"))
            val page = Gson().fromJson<List<MessageDto>>(payload, PageMessagesToken().type)
            // Drop the page if the user left this chat or a newer action started.
            if (viewModel.screen != "chat" || viewModel.chatPath() != path || version != viewModel.actionVersion) return
            // A full page of 50 means more may exist, and fewer turns paging off in that
            // direction.
            if (older) viewModel.hasOlder = page.size == 50 else viewModel.hasNewer = page.size == 50
            viewModel.messages = (viewModel.messages + page).distinctBy { it.id }.sortedBy { it.id }
        } catch (error: CancellationException) {
            // Cancellation is rethrown so it is not treated as a retryable failure.
            throw error
        } catch (_: Exception) {
            viewModel.pagingRetryAt = SystemClock.elapsedRealtime() + 3000L
        } finally {
            viewModel.pagingMessages = false
            if (older) {
                viewModel.loadingOlder = false
                viewModel.olderRetryAt = SystemClock.elapsedRealtime() + 3000L
            }
        }
    }
}
