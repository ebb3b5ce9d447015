package rf.netelega.app.data.api.v1

import org.gallarel.rustcomponents.sdk.TimelineDiff
import org.gallarel.rustcomponents.sdk.TimelineItem

/**
 * Folds the SDK's timeline diffs into a list of copied rows. Each diff is destroyed once read, so
 * no SDK item outlives the update.
 */
internal class E2eeTimelineProjection<T>(
    private val copy: (TimelineItem) -> T,
) {
    private val state = TimelineState<T>()

    fun update(diff: List<TimelineDiff>): List<T> {
        val changes = try {
            diff.map(::change)
        } catch (error: RuntimeException) {
            // A batch that cannot be copied leaves the list unknown until the next Reset.
            state.invalidate()
            throw error
        } finally {
            diff.forEach { it.destroy() }
        }
        return state.apply(changes)
    }

    private fun change(diff: TimelineDiff): TimelineState.Change<T> = when (diff) {
        is TimelineDiff.Append -> TimelineState.Change.Append(diff.values.map(copy))
        TimelineDiff.Clear -> TimelineState.Change.Clear
        is TimelineDiff.PushFront -> TimelineState.Change.PushFront(copy(diff.value))
        is TimelineDiff.PushBack -> TimelineState.Change.PushBack(copy(diff.value))
        TimelineDiff.PopFront -> TimelineState.Change.PopFront
        TimelineDiff.PopBack -> TimelineState.Change.PopBack
        is TimelineDiff.Insert -> TimelineState.Change.Insert(diff.index.toInt(), copy(diff.value))
        is TimelineDiff.Set -> TimelineState.Change.Replace(diff.index.toInt(), copy(diff.value))
        is TimelineDiff.Remove -> TimelineState.Change.Remove(diff.index.toInt())
        is TimelineDiff.Truncate -> TimelineState.Change.Truncate(diff.length.toInt())
        is TimelineDiff.Reset -> TimelineState.Change.Reset(diff.values.map(copy))
    }
}
