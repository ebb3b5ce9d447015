/*
 * Cleanup for a Compose DisposableEffect: on dispose it detaches the observer from the owner's
 * lifecycle, then calls setVisible(false) on the call controller.
 */
package rf.netelega.app.ui.screens

import androidx.compose.runtime.DisposableEffectResult
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import rf.netelega.app.calls.RoomCallController

internal class LifecycleObserverDisposable(
    private val owner: LifecycleOwner,
    private val observer: LifecycleEventObserver,
    private val calls: RoomCallController,
) : DisposableEffectResult {
    override fun dispose() {
        owner.lifecycle.removeObserver(observer)
        calls.setVisible(false)
    }
}
