package rf.netelega.app.data.api.v1

/**
 * Thread-safe apply+freeze for a paged timeline list.
 *
 * A batch of [Change] ops is folded into a snapshot. Kept free of transport
 * types so the op semantics are unit-testable in one place:
 *   - snapshot is a frozen copy each time, not the live mutable list.
 *   - while the list is invalid, every op other than [Change.Reset] fails.
 *   - any error from apply() invalidates the list (empty + invalid) so a
 *     later Reset can re-seed cleanly. The error still propagates.
 */
internal class TimelineState<T> {
    private var values: List<T> = emptyList()
    private var valid = true

    /** Frozen copy, never the live apply buffer. */
    @Synchronized
    fun snapshot(): List<T> = values.toList()

    /** Drops the list; the next apply has to start with a Reset. */
    @Synchronized
    fun invalidate() {
        values = emptyList()
        valid = false
    }

    @Synchronized
    fun apply(changes: List<Change<T>>): List<T> {
        try {
            // Ops run on a copy, and values is only replaced after the whole batch succeeds.
            val next = values.toMutableList()
            // Validity is tracked within the batch, so a Reset partway through lets the later ops
            // in the same batch run.
            var validNext = valid
            changes.forEach { change ->
                if (!validNext && change !is Change.Reset<*>) error("Timeline needs reset")
                when (change) {
                    is Change.Reset -> {
                        next.clear()
                        next.addAll(change.values)
                        validNext = true
                    }
                    is Change.Append -> {
                        next.addAll(change.values)
                    }
                    is Change.Insert -> {
                        // Insert accepts index == size, which appends. Replace and Remove need
                        // index < size.
                        next.add(change.index, change.value)
                    }
                    is Change.Replace -> {
                        next[change.index] = change.value
                    }
                    is Change.Remove -> {
                        next.removeAt(change.index)
                    }
                    is Change.Truncate -> {
                        // Keeps the first length items. For size 5 and length 3, indices 3..4 go.
                        // A length equal to size changes nothing.
                        require(change.length in 0..next.size)
                        next.subList(change.length, next.size).clear()
                    }
                    Change.Clear -> {
                        next.clear()
                    }
                    Change.PopFront -> {
                        // Popping an empty list throws, which invalidates the whole list.
                        check(next.isNotEmpty())
                        next.removeAt(0)
                    }
                    Change.PopBack -> {
                        check(next.isNotEmpty())
                        next.removeAt(next.lastIndex)
                    }
                    is Change.PushFront -> {
                        next.add(0, change.value)
                    }
                    is Change.PushBack -> {
                        next.add(change.value)
                    }
                }
            }
            values = next.toList()
            valid = validNext
            return snapshot()
        } catch (error: RuntimeException) {
            values = emptyList()
            valid = false
            throw error
        }
    }

    sealed interface Change<out T> {
        data class Reset<T>(val values: List<T>) : Change<T>

        data class Insert<T>(val index: Int, val value: T) : Change<T>

        data class Replace<T>(val index: Int, val value: T) : Change<T>

        data class Append<T>(val values: List<T>) : Change<T>

        data class Remove(val index: Int) : Change<Nothing>

        data class PushFront<T>(val value: T) : Change<T>

        data object Clear : Change<Nothing>

        data class Truncate(val length: Int) : Change<Nothing>

        data object PopBack : Change<Nothing>

        data class PushBack<T>(val value: T) : Change<T>

        data object PopFront : Change<Nothing>
    }
}
