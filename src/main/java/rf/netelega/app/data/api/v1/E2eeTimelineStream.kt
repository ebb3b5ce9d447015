/*
 * Streams a room's live timeline as a flow of projected item lists while serving history page
 * requests over the same open timeline. Inside a long runtime operation it resolves the room,
 * checks membership, registers a listener whose diffs are projected and sent, then loops over
 * paging requests. The listener and teardown share an active flag under one lock, and the
 * conflated buffer hands slow collectors only the latest list.
 */
package rf.netelega.app.data.api.v1

import java.util.concurrent.CancellationException
import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.job
import kotlinx.coroutines.withTimeout
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.buffer
import kotlinx.coroutines.flow.callbackFlow
import org.gallarel.rustcomponents.sdk.Session
import org.gallarel.rustcomponents.sdk.TaskHandle
import org.gallarel.rustcomponents.sdk.TimelineDiff
import org.gallarel.rustcomponents.sdk.TimelineItem
import org.gallarel.rustcomponents.sdk.TimelineListener
import org.gallarel.rustcomponents.sdk.use

class E2eeTimelineStream internal constructor(
  private val runtime: E2eeRuntime,
) {
  fun <T> observe(
    ownerId: Long,
    session: Session,
    roomId: String,
    expectedMembers: Set<String>,
    paging: E2eeHistoryPaging,
    copy: (TimelineItem) -> T,
  ): Flow<List<T>> = callbackFlow {
    try {
      runtime.withLongOperation(ownerId, session) { client ->
        (client.getRoom(roomId)
          ?: throw IllegalArgumentException("Диалог ещё не синхронизирован")).use { handle ->
          E2eeRoomAccess.checkJoined(handle, expectedMembers)
          handle.timeline().use { timeline ->
            val stateLock = Any()
            // Set to false at shutdown or after a failed projection, after which callbacks only
            // destroy incoming diffs.
            var active = true
            val projection = E2eeTimelineProjection(copy)
            // Captured here so the listener, which runs outside this coroutine, can cancel the
            // flow and end the request loop.
            val flowJob = currentCoroutineContext().job
            val connection = paging.attach()
            var taskHandle: TaskHandle? = null
            try {
              val listener = object : TimelineListener {
                override fun onUpdate(diff: List<TimelineDiff>) {
                  synchronized(stateLock) {
                    if (active) {
                      try {
                        trySend(projection.update(diff))
                      } catch (error: RuntimeException) {
                        active = false
                        close(IllegalStateException("Не удалось обновить защищённую историю"))
                        flowJob.cancel()
                      }
                      return
                    }
                    // Updates arriving after shutdown are released without projecting them.
                    diff.forEach { it.destroy() }
                  }
                }
              }
              taskHandle = timeline.addListener(listener)
              // While this loop waits for requests, listener updates keep reaching the flow.
              for (request in connection.requests) {
                if (!request.isActive) continue
                // Membership is checked again before each page, and the check and the page are
                // each limited to 30 seconds.
                withTimeout(HISTORY_WAIT_MS) {
                  E2eeRoomAccess.checkJoined(handle, expectedMembers)
                }
                try {
                  val more = withTimeout(HISTORY_WAIT_MS) {
                    timeline.paginateBackwards(HISTORY_PAGE.toUShort())
                  }
                  request.complete(more)
                } catch (error: TimeoutCancellationException) {
                  request.completeExceptionally(
                    IllegalStateException("Подгрузка истории заняла слишком много времени"),
                  )
                } catch (error: CancellationException) {
                  // Rethrown so that flow cancellation is not reported to the request as a load
                  // failure.
                  throw error
                } catch (error: Exception) {
                  request.completeExceptionally(IllegalStateException("Не удалось загрузить историю"))
                }
              }
            } finally {
              connection.close()
              // Taking the lock means a callback already projecting finishes before the listener
              // task is torn down.
              synchronized(stateLock) {
                active = false
              }
              try {
                // The nested finally makes close run even if cancel throws.
                taskHandle?.cancel()
              } finally {
                taskHandle?.close()
              }
            }
          }
        }
      }
    } finally {
      // Closing here also ends collection when the room lookup or membership check fails before
      // any listener exists.
      close()
    }
  }.buffer(Channel.CONFLATED)

  companion object {
    private const val HISTORY_PAGE = 50
    private const val HISTORY_WAIT_MS = 30_000L
  }
}
