package rf.netelega.app.calls

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.Service
import android.content.Intent
import android.content.pm.ServiceInfo
import android.os.IBinder
import androidx.core.app.NotificationCompat
import androidx.core.app.ServiceCompat

/**
 * Keeps the app in the foreground while a call holds the microphone, and the camera too when
 * started with "video"; the controllers stop it on hangup. Its notification opens the app.
 */
class VoiceCallService : Service() {
    override fun onBind(intent: Intent?): IBinder? = null

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        val video = intent?.getBooleanExtra("video", false) == true
        (getSystemService(NOTIFICATION_SERVICE) as NotificationManager).createNotificationChannel(NotificationChannel("netelega_calls_v1", "Звонки", NotificationManager.IMPORTANCE_LOW))
        val open = packageManager.getLaunchIntentForPackage(packageName)?.let { PendingIntent.getActivity(this, 0, it, PendingIntent.FLAG_IMMUTABLE) }
        val notification = NotificationCompat.Builder(this, "netelega_calls_v1")
            .setSmallIcon(android.R.drawable.sym_call_outgoing)
            .setContentTitle("НЕТЕЛЕГА")
            .setContentText(if (video) "Идёт видеозвонок" else "Идёт звонок")
            .setContentIntent(open)
            .setOngoing(true)
            .setCategory(NotificationCompat.CATEGORY_CALL)
            .build()
        val type = ServiceInfo.FOREGROUND_SERVICE_TYPE_MICROPHONE or if (video) ServiceInfo.FOREGROUND_SERVICE_TYPE_CAMERA else 0
        ServiceCompat.startForeground(this, 1, notification, type)
        // A call does not survive the process, so the service is not restarted without one.
        return START_NOT_STICKY
    }
}
