/*
 * Receives Firebase Cloud Messaging callbacks for the app's push notifications. When the device
 * token changes and a user is bound for push, it restores the saved session and registers the new
 * token with the server. If the session cannot be restored or has expired, it clears the binding
 * instead. An incoming message is shown only when it is addressed to the bound user, is not about
 * a chat that is already open, is of a known kind and carries an event id. Each shown message
 * becomes one notification, tagged per chat for chat messages and per event for everything else.
 */
package rf.netelega.app.notifications

import android.app.PendingIntent
import android.content.Intent
import android.net.Uri

import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat

import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage

import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout

import rf.netelega.app.MainActivity
import rf.netelega.app.R
import rf.netelega.app.data.api.v1.ApiV1Client
import rf.netelega.app.data.api.v1.AppSession
import rf.netelega.app.data.api.v1.SessionExpired

class PushNotifications : FirebaseMessagingService() {
    override fun onNewToken(token: String) {
        // Nothing is registered while no user is bound for push.
        PushBinding.user(this) ?: return
        runCatching {
        runBlocking {
            // The restore-and-register step is capped at 8 seconds. A timeout surfaces as an
            // exception that the failure handler below swallows, so the token stays unregistered.
            withTimeout(8_000) {
                val session = AppSession.get(this@PushNotifications)
                if (!session.restore()) {
                    PushBinding.clear(this@PushNotifications)
                    return@withTimeout
                }
                val client = ApiV1Client.social("https://social.example/api/v1/")
                session.request { value ->
                    client.put("push/device", value, mapOf("token" to token))
                }
            }
        }
        }.onFailure {
            // An expired session drops the binding. Other exceptions are ignored, while throwables
            // that are not exceptions still propagate.
            if (it is SessionExpired) PushBinding.clear(this)
            else if (it !is Exception) throw it
        }
    }

    override fun onMessageReceived(message: RemoteMessage) {
        val binding = PushBinding.user(this) ?: return
        // Messages for another account, or without a user_id, are dropped.
        if (message.data["user_id"] != binding) return
        if (OpenChat.matches(message.data)) return
        if (!NotificationManagerCompat.from(this).areNotificationsEnabled()) return
        val kind = message.data["kind"] ?: return
        if (kind !in setOf("room_call","call","message","group_message","group_invite","like","comment","follow")) return
        // event_id is capped at 100 characters because it can become the notification tag and part
        // of the intent URI.
        val eventId = message.data["event_id"]?.take(100) ?: return
        // Chat messages share one notification per chat; everything else is keyed by its event
        val collapseKey = if (kind in setOf("message","group_message")) {
            when {
                // The per-chat key is used only when chat_kind is direct or group and chat_id
                // parses as a positive Long. For example, a chat_id of "0" or "abc" falls back to
                // the event id.
                message.data["chat_kind"] in setOf("direct","group") && message.data["chat_id"]?.toLongOrNull()?.let { it > 0 } == true ->
                    OpenChat.tag(binding, message.data["chat_kind"]!!, message.data["chat_id"]!!)
                else -> eventId
            }
        } else {
            eventId
        }
        val channelId = when (kind) {
            "room_call","call","message","group_message","group_invite" -> "netelega_messages_sound_v1"
            else -> "netelega_activity_sound_v1"
        }
        val body = when (kind) {
            "message" -> "У вас новое сообщение"
            "group_message" -> "Новое сообщение в группе"
            "group_invite" -> "Вас пригласили в групповой чат"
            "like" -> "Кому-то понравилась ваша публикация"
            "comment" -> "Новый комментарий к вашей публикации"
            "room_call", "call" -> if (message.data["media_kind"] == "video") "Входящий видеозвонок. Нажмите, чтобы ответить" else "Входящий аудиозвонок. Нажмите, чтобы ответить"
            else -> "У вас новый подписчик"
        }
        val intent = Intent(this, MainActivity::class.java)
            .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP)
            .setData(Uri.parse("netelega://notification/${Uri.encode(collapseKey)}"))
            .putExtra("push_user", binding)
            .putExtra("push_kind", kind)
        val openIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)
        val notification = NotificationCompat.Builder(this, channelId)
            .setSmallIcon(R.drawable.ic_notification)
            .setContentTitle("НЕТЕЛЕГА")
            .setContentText(body)
            .setContentIntent(openIntent)
            .setAutoCancel(true)
            .setTimeoutAfter(if (kind in setOf("call", "room_call")) 60_000L else 0L)
            .setCategory(if (kind in setOf("call", "room_call")) NotificationCompat.CATEGORY_CALL else NotificationCompat.CATEGORY_MESSAGE)
            .setOnlyAlertOnce(true)
            .setVisibility(NotificationCompat.VISIBILITY_PRIVATE)
            .build()
        // A SecurityException from posting, such as a missing notification permission, is ignored;
        // any other failure is rethrown.
        runCatching {
            val manager = NotificationManagerCompat.from(this)
            // The same tag with id 0 replaces the earlier notification for that chat or event.
            manager.notify(collapseKey, 0, notification)
            // The open-chat check runs again in case the chat was opened while this notification
            // was being built.
            if (OpenChat.matches(message.data)) manager.cancel(collapseKey, 0)
        }.onFailure { if (it !is SecurityException) throw it }
    }
}
