/*
 * Turns server timestamp strings into labels in the device's time zone and shows the send time
 * under a message, with delivery ticks on outgoing ones. Both parsers accept ISO timestamps that
 * use either a space or 'T' between date and time, with or without an offset. On failure they
 * return a fixed fallback instead of throwing.
 */
package rf.netelega.app.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Done
import androidx.compose.material.icons.filled.DoneAll
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import java.time.LocalDate
import java.time.LocalDateTime
import java.time.OffsetDateTime
import java.time.ZoneId
import java.time.ZoneOffset
import java.time.format.DateTimeFormatter
import java.util.Locale

import rf.netelega.app.data.api.v1.MessageDto

/**
 * Returns "Сегодня" or "Вчера" when the local date is today or yesterday. Otherwise it returns a
 * Russian day, full month name and year. Any parse failure yields an empty string.
 */
fun localMessageDate(value: String): String = try {
    // Swapping the space for 'T' lets "yyyy-MM-dd HH:mm:ss" strings parse as ISO.
    val normalized = value.replace(' ', 'T')
    // A parse with an offset is tried first. If that fails, the string is read as a bare local
    // date-time and assumed to be UTC.
    val instant = try { OffsetDateTime.parse(normalized).toInstant() }
    catch (_: Exception) { LocalDateTime.parse(normalized).toInstant(ZoneOffset.UTC) }
    val date = instant.atZone(ZoneId.systemDefault()).toLocalDate()
    when (date) {
        LocalDate.now() -> "Сегодня"
        LocalDate.now().minusDays(1) -> "Вчера"
        else -> date.format(DateTimeFormatter.ofPattern("d MMMM yyyy", Locale.forLanguageTag("ru")))
    }
} catch (_: Exception) { "" }

/**
 * Returns "HH:mm" by default, or "dd.MM.yyyy HH:mm" when withDate is set. An unparseable value
 * shows as a dash.
 */
fun localMessageTime(value: String, withDate: Boolean = false): String = try {
    // Timestamps without an offset are treated as UTC.
    val normalized = value.replace(' ', 'T')
    val instant = try { OffsetDateTime.parse(normalized).toInstant() }
    catch (_: Exception) { LocalDateTime.parse(normalized).toInstant(ZoneOffset.UTC) }
    // The instant is converted to the device zone, so a UTC value shows shifted by the device's
    // offset.
    val local = instant.atZone(ZoneId.systemDefault())
    local.format(DateTimeFormatter.ofPattern(if (withDate) "dd.MM.yyyy HH:mm" else "HH:mm"))
} catch (_: Exception) { "—" }

@Composable
fun MessageMetadata(message: MessageDto, outgoing: Boolean, modifier: Modifier = Modifier) {
    val timeColor = Color(0xFF78859E)
    Row(
        modifier = modifier,
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // Only the creation time is shown here, never the date.
        Text(localMessageTime(message.created_at), color = timeColor, fontSize = 10.sp)
        // Incoming messages get no tick. Outgoing ones show one grey tick until is_read, then a
        // blue double tick.
        if (outgoing) {
            Icon(
                if (message.is_read) Icons.Filled.DoneAll else Icons.Filled.Done,
                contentDescription = if (message.is_read) "Прочитано" else "Отправлено",
                tint = if (message.is_read) Color(0xFF438DDA) else timeColor,
                modifier = Modifier.padding(start = 4.dp).size(16.dp)
            )
        }
    }
}
