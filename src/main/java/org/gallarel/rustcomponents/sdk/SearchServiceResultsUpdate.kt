/*
 * One change to a list of search results, for a listener to apply to its copy. The changes are
 * whole-list appends, clears and resets, pushes and pops at either end, and inserts, sets and
 * removes by UInt index.
 */
package org.gallarel.rustcomponents.sdk

sealed class SearchServiceResultsUpdate {
    data class Append(val `values`: List<SearchServiceResult>) : SearchServiceResultsUpdate()
    object Clear : SearchServiceResultsUpdate()
    data class PushFront(val `value`: SearchServiceResult) : SearchServiceResultsUpdate()
    data class PushBack(val `value`: SearchServiceResult) : SearchServiceResultsUpdate()
    object PopFront : SearchServiceResultsUpdate()
    object PopBack : SearchServiceResultsUpdate()
    data class Insert(
        val `index`: kotlin.UInt,
        val `value`: SearchServiceResult,
    ) : SearchServiceResultsUpdate()
    data class Set(
        val `index`: kotlin.UInt,
        val `value`: SearchServiceResult,
    ) : SearchServiceResultsUpdate()
    data class Remove(val `index`: kotlin.UInt) : SearchServiceResultsUpdate()
    /**
     * Truncate carries a length, not an index.
     */
    data class Truncate(val `length`: kotlin.UInt) : SearchServiceResultsUpdate()
    data class Reset(val `values`: List<SearchServiceResult>) : SearchServiceResultsUpdate()
}
