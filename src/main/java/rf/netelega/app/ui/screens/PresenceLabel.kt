/*
 * Builds a small colored status text from a UserDto. Online users get a fixed label. Offline users
 * get a last-seen phrase in the device time zone, or a plain offline label when last_seen is null.
 */
package rf.netelega.app.ui.screens

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.sp
import java.time.Instant
import java.time.LocalDate
import java.time.ZoneId
import java.time.format.DateTimeFormatter
import java.util.Locale
import rf.netelega.app.data.api.v1.UserDto

@Composable
fun PresenceLabel(person: UserDto) {
    val text = if (person.online) {
        "В сети"
    } else {
        // last_seen is read as epoch seconds and converted to a date and time in the system
        // default zone.
        person.last_seen?.let { sec ->
            val z = Instant.ofEpochSecond(sec).atZone(ZoneId.systemDefault())
            val date = z.toLocalDate()
            val today = LocalDate.now()
            // Any date other than today or yesterday, including a future one, uses the
            // Russian-locale "d MMM yyyy" pattern.
            val dateStr = when (date) {
                today -> "сегодня"
                today.minusDays(1) -> "вчера"
                else -> date.format(DateTimeFormatter.ofPattern("d MMM yyyy", Locale("ru")))
            }
            // The time is always 24-hour HH:mm, whichever date wording was chosen.
            val timeStr = z.format(DateTimeFormatter.ofPattern("HH:mm"))
            "Был(а) $dateStr в $timeStr"
        } ?: "Не в сети"
    }

    // Простой цвет по состоянию
    val color = if (person.online) Color(0xFF29886A) else Color(0xFF7B8293)

    Text(
        text = text,
        color = color,
        fontSize = 12.sp
    )
}
