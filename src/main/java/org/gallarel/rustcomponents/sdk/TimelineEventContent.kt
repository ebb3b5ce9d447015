/*
 * Event content, split into message-like content and state content.
 */
package org.gallarel.rustcomponents.sdk

sealed class TimelineEventContent {
    data class MessageLike(val `content`: MessageLikeEventContent) : TimelineEventContent()
    data class State(val `content`: StateEventContent) : TimelineEventContent()
}
