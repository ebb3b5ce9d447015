/*
 * Drives one SAS device-verification exchange between devices of the same user, turning controller
 * callbacks into queued events and the caller's actions into controller calls. runController
 * installs a delegate that pushes Events into an unbounded channel, then a select loop consumes
 * those events together with the Action channel and publishes each State through the callback.
 * Request and Compare states get a fresh random id, so an Action only applies to the prompt it
 * answers. run gets the controller from the client inside the runtime's recovery operation and
 * wraps it in use. On exit the delegate is detached and, if this side joined but did not complete,
 * verification is cancelled.
 */
package rf.netelega.app.data.api.v1

import java.util.UUID
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeout
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.channels.ReceiveChannel
import kotlinx.coroutines.selects.select
import org.gallarel.rustcomponents.sdk.Session
import org.gallarel.rustcomponents.sdk.SessionVerificationControllerDelegate
import org.gallarel.rustcomponents.sdk.SessionVerificationControllerInterface
import org.gallarel.rustcomponents.sdk.SessionVerificationData
import org.gallarel.rustcomponents.sdk.SessionVerificationRequestDetails
import org.gallarel.rustcomponents.sdk.use

/**
 * SAS device verification. Controller callbacks are queued through a channel and handled in order.
 */
class E2eeDeviceVerification internal constructor(
    private val runtime: E2eeRuntime,
) {
    /**
     * Published progress. Request and Compare carry a UUID that the matching Action must echo
     * back.
     */
    sealed interface State {
        data object Waiting : State
        data class Request(val id: String, val deviceId: String) : State
        data class Compare(val id: String, val symbols: List<String>) : State
        data object Confirming : State
        data object Verified : State
        data object Failed : State
        data object Cancelled : State
    }

    /**
     * Accept answers a Request, Match and Mismatch answer a Compare, each only when its id equals
     * the shown state's id; Cancel ends the loop in any state.
     */
    sealed interface Action {
        data class Accept(val id: String) : Action
        data class Match(val id: String) : Action
        data class Mismatch(val id: String) : Action
        data object Cancel : Action
    }

    /**
     * Internal mirror of the delegate callbacks, sent through the channel so they are handled on
     * the loop's coroutine in arrival order.
     */
    private sealed interface Event {
        data class Request(val user: String, val flow: String, val device: String) : Event
        data object Accepted : Event
        data class Data(val symbols: List<String>) : Event
        data object Finished : Event
        data object Failed : Event
        data object Cancelled : Event
    }

    internal companion object {
        /**
         * Runs a SAS controller lifetime: queues callbacks synchronously, reports [State.Waiting]
         * before driving, and never listens after return. A [Event.Finished] without local
         * confirmation is an error.
         */
        internal suspend fun runController(
            controller: SessionVerificationControllerInterface,
            userId: String,
            deviceId: String,
            outgoing: Boolean,
            actions: ReceiveChannel<Action>,
            publish: (State) -> Unit,
        ) {
            // Unlimited capacity lets the non-suspending callbacks use trySend without losing
            // events to a full buffer.
            val events = Channel<Event>(Channel.UNLIMITED)
            // Cleared in finally so callbacks arriving after the loop drop their events instead of
            // sending to a closed channel.
            val alive = AtomicBoolean(true)
            var state: State = State.Waiting
            var pending: Event.Request? = null
            // True when this side takes part in the flow: from the start when outgoing, otherwise
            // once an incoming request is accepted. It decides whether cancellation is sent on
            // exit.
            var active = outgoing
            // approved is set only by a local Match; completed only by Finished after that
            // approval.
            var approved = false
            var completed = false
            fun emit(event: Event) {
                if (alive.get()) events.trySend(event)
            }
            fun show(next: State) {
                state = next
                publish(next)
            }
            controller.setDelegate(object : SessionVerificationControllerDelegate {
                override fun didReceiveVerificationRequest(details: SessionVerificationRequestDetails) {
                    // Only requests from the same user on a different device are queued.
                    if (details.senderProfile.userId != userId || details.deviceId == deviceId) return
                    emit(Event.Request(details.senderProfile.userId, details.flowId, details.deviceId))
                }
                override fun didAcceptVerificationRequest() = emit(Event.Accepted)
                // Starting SAS needs no state change; the following data callback produces
                // Compare.
                override fun didStartSasVerification() = Unit
                override fun didReceiveVerificationData(data: SessionVerificationData) {
                    try {
                        emit(
                            Event.Data(
                                when (data) {
                                    is SessionVerificationData.Emojis -> data.emojis.map { it.symbol() }
                                    is SessionVerificationData.Decimals -> data.values.map { it.toString() }
                                },
                            ),
                        )
                    } finally {
                        // The data object is destroyed even if mapping its symbols throws.
                        data.destroy()
                    }
                }
                override fun didFail() = emit(Event.Failed)
                override fun didCancel() = emit(Event.Cancelled)
                override fun didFinish() = emit(Event.Finished)
            })
            try {
                // Bounds the whole exchange at five minutes; the timeout exception still passes
                // through the finally cleanup.
                withTimeout(300_000L) {
                    // Waiting is published before any outgoing request, so the first state seen is
                    // always Waiting.
                    show(State.Waiting)
                    if (outgoing) controller.requestDeviceVerification()
                    var done = false
                    while (!done) {
                        select<Unit> {
                            events.onReceive { event ->
                                when (event) {
                                    is Event.Request -> {
                                        // An outgoing run ignores incoming requests, and only the
                                        // first incoming one is kept.
                                        if (!active && pending == null) {
                                            pending = event
                                            show(State.Request(UUID.randomUUID().toString(), event.device))
                                        }
                                    }
                                    // SAS starts only after the other side accepted while still
                                    // Waiting.
                                    Event.Accepted -> if (active && state is State.Waiting) {
                                        controller.startSasVerification()
                                    }
                                    is Event.Data -> if (active && !approved) {
                                        val symbols = event.symbols
                                        // Only 7 or 3 entries are accepted; any other count throws
                                        // IllegalStateException, ending the run through cleanup.
                                        check(symbols.size == 7 || symbols.size == 3)
                                        show(State.Compare(UUID.randomUUID().toString(), symbols))
                                    }
                                    // Completion counts only after a local Match; otherwise
                                    // Finished throws, so a remote finish alone never yields
                                    // Verified.
                                    Event.Finished -> if (active && approved) {
                                        completed = true
                                        done = true
                                        show(State.Verified)
                                    } else {
                                        error("Verification finished without local confirmation")
                                    }
                                    Event.Cancelled -> { done = true; show(State.Cancelled) }
                                    Event.Failed -> { done = true; show(State.Failed) }
                                }
                            }
                            // A closed actions channel is read as Cancel.
                            actions.onReceiveCatching { result ->
                                when (val action = result.getOrNull() ?: Action.Cancel) {
                                    is Action.Accept -> if ((state as? State.Request)?.id == action.id) {
                                        // pending is set before any Request state is shown, so it
                                        // is non-null here.
                                        val request = requireNotNull(pending)
                                        active = true
                                        // Returning to Waiting lets a later Accepted event pass
                                        // the check that starts SAS.
                                        show(State.Waiting)
                                        controller.acknowledgeVerificationRequest(request.user, request.flow)
                                        controller.acceptVerificationRequest()
                                    }
                                    is Action.Match -> if ((state as? State.Compare)?.id == action.id) {
                                        approved = true
                                        show(State.Confirming)
                                        controller.approveVerification()
                                    }
                                    is Action.Mismatch -> if ((state as? State.Compare)?.id == action.id) {
                                        // The decline is sent to the controller before the run
                                        // ends as Cancelled.
                                        controller.declineVerification()
                                        done = true
                                        show(State.Cancelled)
                                    }
                                    Action.Cancel -> { done = true; show(State.Cancelled) }
                                }
                            }
                        }
                    }
                }
            } finally {
                // Stops queueing first, so cleanup is not interleaved with new events.
                alive.set(false)
                try {
                    // An ignored incoming request never made this side active, so nothing is
                    // cancelled for it.
                    if (!completed && active) {
                        // NonCancellable lets the cancel call run even when the loop ended by
                        // cancellation or timeout; it is capped at five seconds and any Exception
                        // is discarded so delegate removal still happens.
                        withContext(NonCancellable) {
                            try {
                                withTimeout(5_000L) { controller.cancelVerification() }
                            } catch (e: Exception) {
                            }
                        }
                    }
                } finally {
                    // Detaches the delegate and closes the channel whether or not cancellation
                    // succeeded.
                    controller.setDelegate(null)
                    events.close()
                }
            }
        }
    }

    /**
     * Verifies the session's own device: requestFromNewDevice selects the outgoing side, otherwise
     * it waits for a request from another device of the same user.
     */
    suspend fun run(
        ownerId: Long,
        session: Session,
        requestFromNewDevice: Boolean,
        actions: ReceiveChannel<Action>,
        publish: (State) -> Unit,
    ) {
        runtime.withRecoveryOperation(ownerId, session) { client ->
            client.getSessionVerificationController().use { controller ->
                runController(
                    controller = controller,
                    userId = session.userId,
                    deviceId = session.deviceId,
                    outgoing = requestFromNewDevice,
                    actions = actions,
                    publish = publish,
                )
            }
        }
    }
}
