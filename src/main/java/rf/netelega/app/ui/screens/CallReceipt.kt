/*
 * Draws a call entry in a chat as a row with a direction icon and two text lines: a direction
 * title and a status line. The status comes from the call's outcome, and for any outcome other
 * than declined or missed it is built from the duration and media kind.
 */
package rf.netelega.app.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.CallMade
import androidx.compose.material.icons.outlined.CallReceived
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

import java.util.Locale

import rf.netelega.app.data.api.v1.MessageDto

@Composable
fun CallReceipt(message: MessageDto, outgoing: Boolean) {
    // A message with no call data draws nothing at all.
    val call = message.call ?: return
    // Declined and missed calls share the red icon tint; any other outcome, including null, gets
    // the blue tint.
    val missed = call.outcome in setOf("missed", "declined")
    Row(horizontalArrangement = Arrangement.spacedBy(10.dp), verticalAlignment = Alignment.CenterVertically) {
        Icon(
            if (outgoing) Icons.Outlined.CallMade else Icons.Outlined.CallReceived,
            null,
            tint = Color(if (missed) 0xFFD64560 else 0xFF198DAD),
            modifier = Modifier.size(30.dp)
        )
        Column {
            Text(if (outgoing) "Исходящий вызов" else "Входящий вызов", fontWeight = FontWeight.SemiBold)
            // Seconds become minutes and zero-padded seconds, so 125 gives "2:05". Minutes never
            // roll over into hours, so 3725 gives "62:05". Locale.ROOT keeps the digits ASCII.
            val duration = call.duration_seconds?.let { String.format(Locale.ROOT, "%d:%02d", it / 60, it % 60) }
            // When the call was answered, the duration (if present) is joined with the media kind,
            // e.g. "2:05 · Видео". Any media_kind other than "video" shows as audio.
            Text(
                when {
                    call.outcome == "declined" -> "Отклонён"
                    call.outcome == "missed" -> if (outgoing) "Нет ответа" else "Пропущен"
                    else -> buildList { duration?.let { add(it) }; add(if (call.media_kind == "video") "Видео" else "Аудио") }.joinToString(" · ")
                },
                color = Color(0xFF647D85)
            )
        }
    }
}
