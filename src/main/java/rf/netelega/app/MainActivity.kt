package rf.netelega.app

import android.content.Intent
import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.activity.viewModels
import rf.netelega.app.notifications.createPushChannels
import rf.netelega.app.ui.screens.ApiScreen
import rf.netelega.app.ui.screens.ApiViewModel
import rf.netelega.app.ui.screens.drainNotification
import rf.netelega.app.ui.screens.setForeground
import rf.netelega.app.ui.theme.NetelegaTheme

class MainActivity : ComponentActivity() {
    private val model: ApiViewModel by viewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        createPushChannels(this)
        // Only on a fresh start, because after recreation the launch intent was already handled
        // and the model still holds what it set.
        if (savedInstanceState == null) openLink(intent)
        setContent { NetelegaTheme { ApiScreen(model) } }
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        openLink(intent)
    }

    /**
     * A group invitation link (netelega://join/<token>) waits in the model until it is joined; a
     * tapped notification (netelega://notification/<key>) until its target opens.
     */
    private fun openLink(intent: Intent) {
        // Stored as the whole link string; any other scheme or host is ignored.
        intent.data?.takeIf { it.scheme == "netelega" && it.host == "join" }?.let { model.pendingGroupLink = it.toString() }
        intent.data?.takeIf { it.scheme == "netelega" && it.host == "notification" }?.let {
            model.pendingNotification = intent
            model.drainNotification()
        }
    }

    override fun onStart() {
        super.onStart()
        model.setForeground(true)
        model.calls.foregroundAudio()
    }

    override fun onStop() {
        // The model is marked background before super.onStop, mirroring onStart, which marks it
        // foreground after super.onStart.
        model.setForeground(false)
        super.onStop()
    }
}
