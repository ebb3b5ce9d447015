// STAND-IN: Firebase Cloud Messaging's server side, which is not here. As FCM would, it hands the
// app's messaging service (PushNotifications) a registration token and delivers data messages to
// it. Used by the tests and the start runner's `token` and `push` steps.
package rf.netelega.stubs

import android.app.NotificationManager
import android.content.Context
import android.service.notification.StatusBarNotification
import androidx.test.core.app.ApplicationProvider
import com.google.firebase.messaging.RemoteMessage
import org.robolectric.Robolectric
import rf.netelega.app.notifications.PushNotifications

object Fcm {
    private fun service(use: (PushNotifications) -> Unit) {
        val controller = Robolectric.buildService(PushNotifications::class.java).create()
        use(controller.get())
        controller.destroy()
    }

    fun newToken(token: String) = service { it.onNewToken(token) }

    fun deliver(data: Map<String, String>) = service {
        it.onMessageReceived(RemoteMessage.Builder("netelega@fcm.googleapis.com").setData(data).build())
    }

    /** The notifications the device shows now. */
    fun shown(): List<StatusBarNotification> =
        ApplicationProvider.getApplicationContext<Context>().getSystemService(NotificationManager::class.java)!!.activeNotifications.toList()
}
