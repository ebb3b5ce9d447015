/*
 * Runs a call-setup step. An ordinary error sets a failure message and hangs up, cancellation
 * propagates, and busy is cleared in every case.
 */
package rf.netelega.app.calls

import java.util.concurrent.CancellationException

internal class PerformBlock(private val action: suspend () -> Unit, private val controller: CallController) {
    suspend operator fun invoke() {
        try {
            action()
        } catch (e: CancellationException) {
            // Rethrown so that coroutine cancellation is not reported as a setup failure.
            throw e
        } catch (e: Exception) {
            controller.failure = "Не удалось установить звонок. Проверьте соединение; сервер звонков должен быть настроен."
            controller.hangup()
        } finally {
            controller.busy = false
        }
    }
}
