/*
 * One change to a list of thread items, with the same cases as SearchServiceResultsUpdate. These
 * are appends, clears, resets, pushes and pops at either end, and inserts, sets, removes and
 * truncation by UInt position.
 */
package org.gallarel.rustcomponents.sdk

sealed class ThreadListUpdate {
    data class Append(val `values`: List<ThreadListItem>) : ThreadListUpdate()
    object Clear : ThreadListUpdate()
    data class PushFront(val `value`: ThreadListItem) : ThreadListUpdate()
    data class PushBack(val `value`: ThreadListItem) : ThreadListUpdate()
    object PopFront : ThreadListUpdate()
    object PopBack : ThreadListUpdate()
    data class Insert(
        val `index`: kotlin.UInt,
        val `value`: ThreadListItem,
    ) : ThreadListUpdate()
    data class Set(
        val `index`: kotlin.UInt,
        val `value`: ThreadListItem,
    ) : ThreadListUpdate()
    data class Remove(val `index`: kotlin.UInt) : ThreadListUpdate()
    data class Truncate(val `length`: kotlin.UInt) : ThreadListUpdate()
    data class Reset(val `values`: List<ThreadListItem>) : ThreadListUpdate()
}
