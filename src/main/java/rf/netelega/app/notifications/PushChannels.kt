package rf.netelega.app.notifications

import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context

/** The channels PushNotifications posts to: messages and calls, and other activity. */
fun createPushChannels(context: Context) {
    (context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager).createNotificationChannels(listOf(
        NotificationChannel("netelega_messages_sound_v1", "Сообщения и звонки", NotificationManager.IMPORTANCE_HIGH),
        NotificationChannel("netelega_activity_sound_v1", "Активность", NotificationManager.IMPORTANCE_DEFAULT),
    ))
}
