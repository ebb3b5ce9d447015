/*
 * Collects a flow of nullable strings and passes each non-null value to chats.markRead for this
 * chat. Null emissions are skipped without a call.
 */
package rf.netelega.app.ui.screens

import java.util.concurrent.CancellationException
import kotlinx.coroutines.flow.FlowCollector
import rf.netelega.app.data.api.v1.E2eeBoundChats

internal class ReadMarker(
    private val chats: E2eeBoundChats,
    private val kind: String,
    private val target: Long,
) : FlowCollector<String?> {
    override suspend fun emit(value: String?) {
        if (value != null) {
            try {
                // Other errors are swallowed so that one failed call does not end the collecting
                // flow. Cancellation is still rethrown so collection can stop.
                chats.markRead(kind, target, value)
            } catch (e: CancellationException) {
                throw e
            } catch (_: Exception) {
                // Marking as read is best-effort; failures are ignored.
            }
        }
    }
}
