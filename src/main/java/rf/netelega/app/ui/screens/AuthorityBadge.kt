/*
 * Draws an authority summary from one AuthorityDto in two forms: a compact rounded pill with stars
 * and title, and an alert dialog with the points total, progress toward the next rank and the
 * achievement list. The pill is clickable and shows a trailing chevron only when a click handler
 * is passed; with null it is display-only. The dialog keeps no state of its own and reports every
 * dismissal through the single onClose callback.
 */
package rf.netelega.app.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.CheckCircle
import androidx.compose.material.icons.outlined.ChevronRight
import androidx.compose.material.icons.outlined.Lock
import androidx.compose.material.icons.outlined.Star
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Icon
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import rf.netelega.app.data.api.v1.AuthorityDto

/**
 * Pass null for onClick to get a plain, non-interactive badge.
 */
@Composable
fun AuthorityBadge(
    value: AuthorityDto,
    onClick: (() -> Unit)?,
) {
    // Modifier order matters: the top padding stays outside the pill, clip comes before background
    // so the fill and the click ripple follow the rounded shape, and the inner padding comes after
    // clickable so the whole padded area takes taps.
    Row(
        modifier = Modifier
            .padding(top = 10.dp)
            .clip(RoundedCornerShape(20.dp))
            .background(Color(0xFFEFECFF))
            .then(onClick?.let { Modifier.clickable(onClick = it) } ?: Modifier)
            .padding(horizontal = 14.dp, vertical = 8.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Icon(
            imageVector = Icons.Outlined.Star,
            contentDescription = null,
            modifier = Modifier.size(18.dp),
            tint = Color(0xFF6851D9),
        )
        // The leading space is the only gap between star and text, because the row sets no
        // arrangement spacing.
        Text(
            " ${value.stars} · ${value.title}",
            color = Color(0xFF5741C5),
            fontSize = 13.sp,
            fontWeight = FontWeight.Medium,
        )
        // The chevron is tied to the same null check as clickable, so it appears only when a tap
        // does something.
        if (onClick != null) {
            Icon(
                Icons.Outlined.ChevronRight,
                contentDescription = "Достижения",
                modifier = Modifier.size(18.dp),
                tint = Color(0xFF6851D9),
            )
        }
    }
}

@Composable
fun AchievementsDialog(value: AuthorityDto, onClose: () -> Unit) {
    // Outside taps, back presses and the close button all call onClose, so the caller must stop
    // showing the dialog there.
    AlertDialog(
        onDismissRequest = onClose,
        confirmButton = {
            TextButton(onClick = onClose) {
                Text("Закрыть")
            }
        },
        title = { Text("Достижения") },
        text = {
            LazyColumn(verticalArrangement = Arrangement.spacedBy(12.dp)) {
                // Header block: the title and points line, the rank rules note and, when a next
                // rank exists, the progress bar.
                item {
                    Text(
                        text = "${value.title} · ${value.points} баллов",
                        fontWeight = FontWeight.Bold,
                    )
                    Text(
                        "100 баллов = 1 звезда. Звания не дают прав администратора.",
                        color = Color.Gray,
                        fontSize = 12.sp,
                    )
                    // Copied into a local so the null check smart-casts it for the arithmetic
                    // below; with null there is no next rank and the progress block is skipped.
                    val nextPoints = value.next_points
                    if (nextPoints != null) {
                        Spacer(Modifier.height(12.dp))
                        // Example: points 250, rank_floor 200, next_points 300 gives 50 / 100 =
                        // 0.5. A zero span is raised to 1 to avoid dividing by zero, and points
                        // below the floor clamp to 0.
                        LinearProgressIndicator(
                            // Share of the way from the current rank's floor to the next rank
                            progress = {
                                ((value.points - value.rank_floor).toFloat() /
                                    (nextPoints - value.rank_floor).coerceAtLeast(1)).coerceIn(0f, 1f)
                            },
                            modifier = Modifier.fillMaxWidth(),
                        )
                        // Remaining points for the same example: 300 - 250 = 50.
                        Text(
                            "До звания «${value.next_title}»: ${nextPoints - value.points} баллов",
                            fontSize = 12.sp,
                        )
                    }
                }
                // A null list renders only the header item.
                val items = value.achievements ?: emptyList()
                // Ids serve as LazyColumn keys, so they must be unique within the list. An
                // achievement counts as earned only when its bonus_points is above zero.
                items(items, key = { it.id }) { ach ->
                    val earned = ach.bonus_points > 0
                    Row(verticalAlignment = Alignment.CenterVertically) {
                        Icon(
                            imageVector = if (earned) {
                                Icons.Outlined.CheckCircle
                            } else {
                                Icons.Outlined.Lock
                            },
                            contentDescription = null,
                            tint = if (earned) Color(0xFF2E8B57) else Color.Gray,
                            modifier = Modifier.size(22.dp),
                        )
                        Column(
                            modifier = Modifier
                                .padding(start = 10.dp)
                                .weight(1f),
                        ) {
                            Text(ach.name, fontWeight = FontWeight.SemiBold)
                            Text(ach.description, color = Color.Gray, fontSize = 12.sp)
                            // Locked achievements show structured progress if present, otherwise
                            // the text hint; with neither, only name and description appear.
                            if (!earned) {
                                ach.progress?.let { pr ->
                                    Spacer(Modifier.height(4.dp))
                                    // Reads like "3/10 QSO", with the band label appended after a
                                    // dot only when it is non-null.
                                    Text(
                                        text = "${pr.current_qso}/${pr.target_qso} QSO" +
                                            if (pr.band_label != null) " · ${pr.band_label}" else "",
                                        fontSize = 12.sp,
                                    )
                                } ?: ach.requirements_hint?.let { hint ->
                                    Spacer(Modifier.height(4.dp))
                                    Text(hint, fontSize = 12.sp)
                                }
                            }
                        }
                        // Only earned achievements show their bonus, as a "+N" on the right edge.
                        if (earned) {
                            Text(
                                "+${ach.bonus_points}",
                                color = Color(0xFFE8A33D),
                                fontWeight = FontWeight.SemiBold,
                            )
                        }
                    }
                }
            }
        },
    )
}
