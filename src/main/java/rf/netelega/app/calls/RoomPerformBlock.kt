/*
 * Runs a controller action and turns any ordinary exception into a user-facing failure message
 * plus a release of the call. The busy flag is cleared in every outcome.
 */
package rf.netelega.app.calls

import java.util.concurrent.CancellationException
import kotlinx.coroutines.CoroutineScope

internal class RoomPerformBlock(
    private val action: suspend () -> Unit,
    private val controller: RoomCallController,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        try {
            action()
        } catch (error: CancellationException) {
            throw error
        } catch (error: Exception) {
            controller.failure = "Не удалось подключиться к звонку. Проверьте сеть и разрешения камеры и микрофона."
            controller.release(true)
        } finally {
            controller.busy = false
        }
    }
}
