/*
 * One change to the list of timeline items, with the same cases as ThreadListUpdate. It adds
 * destroy so that whatever a case carries can be released.
 */
package org.gallarel.rustcomponents.sdk

sealed class TimelineDiff : Disposable {
    /**
     * Append and Reset carry a list; every other data case carries one item, a position, or both.
     */
    data class Append(val `values`: List<TimelineItem>) : TimelineDiff()
    object Clear : TimelineDiff()
    data class PushFront(val `value`: TimelineItem) : TimelineDiff()
    data class PushBack(val `value`: TimelineItem) : TimelineDiff()
    object PopFront : TimelineDiff()
    object PopBack : TimelineDiff()
    data class Insert(
        val `index`: kotlin.UInt,
        val `value`: TimelineItem,
    ) : TimelineDiff()
    data class Set(
        val `index`: kotlin.UInt,
        val `value`: TimelineItem,
    ) : TimelineDiff()
    data class Remove(val `index`: kotlin.UInt) : TimelineDiff()
    data class Truncate(val `length`: kotlin.UInt) : TimelineDiff()
    /**
     * Reset replaces all values at once.
     */
    data class Reset(val `values`: List<TimelineItem>) : TimelineDiff()

    /**
     * Hands every field of the case to Disposable.destroy, including a UInt index or length.
     * Clear, PopFront and PopBack carry nothing, so they do nothing.
     */
    override fun destroy() {
        when(this) {
            is Append -> Disposable.destroy(this.`values`)
            Clear -> Unit
            is PushFront -> Disposable.destroy(this.`value`)
            is PushBack -> Disposable.destroy(this.`value`)
            PopFront -> Unit
            PopBack -> Unit
            is Insert -> Disposable.destroy(this.`index`, this.`value`)
            is Set -> Disposable.destroy(this.`index`, this.`value`)
            is Remove -> Disposable.destroy(this.`index`)
            is Truncate -> Disposable.destroy(this.`length`)
            is Reset -> Disposable.destroy(this.`values`)
        }
    }
}
