package rf.netelega.app.ui.screens

import androidx.compose.ui.geometry.Rect
import kotlin.math.abs
import kotlin.math.min

fun selectFeedVideo(
    viewport: Rect,
    videos: Map<Long, Rect>,
    eligible: Set<Long>,
): Long? {
    // An empty viewport selects nothing.
    if (viewport.width <= 0f || viewport.height <= 0f) return null
    // The largest visible area wins. Ties go to the clip whose centre is nearest the viewport
    // centre, then to the lower id.
    return videos.entries
        .filter { it.key in eligible }
        .mapNotNull { (id, rect) ->
            val visible = rect.intersect(viewport)
            if (rect.width <= 0f || rect.height <= 0f ||
                visible.width <= 0f || visible.height <= 0f
            ) {
                return@mapNotNull null
            }
            // Example: a 1080×1920 clip in a 1080×1200 viewport needs at least 720 visible rows.
            val possible = min(rect.width, viewport.width) *
                min(rect.height, viewport.height)
            // The visible share is measured against the largest area the clip
            // could show inside the viewport, so clips larger than the
            // viewport can still reach the 60% threshold.
            if (visible.width * visible.height / possible < 0.6f) return@mapNotNull null
            Triple(id, visible.width * visible.height,
                abs(rect.center.y - viewport.center.y))
        }
        .sortedWith(compareByDescending<Triple<Long, Float, Float>> { it.second }
            .thenBy { it.third }
            .thenBy { it.first })
        .firstOrNull()?.first
}
