/*
 * The loading state of an embedded event: Unavailable and Pending carry nothing, Ready carries the
 * event's content, sender, profile, timestamp and id, and Error carries a message.
 */
package org.gallarel.rustcomponents.sdk

sealed class EmbeddedEventDetails {
    object Unavailable : EmbeddedEventDetails()
    object Pending : EmbeddedEventDetails()
    data class Ready(
        val `content`: TimelineItemContent,
        val `sender`: kotlin.String,
        val `senderProfile`: ProfileDetails,
        val `timestamp`: kotlin.ULong,
        val `eventOrTransactionId`: EventOrTransactionId,
    ) : EmbeddedEventDetails()
    data class Error(val `message`: kotlin.String) : EmbeddedEventDetails()
}
