/*
 * One identifier string, tagged as either an event id or a transaction id.
 */
package org.gallarel.rustcomponents.sdk

sealed class EventOrTransactionId {
    data class EventId(val `eventId`: kotlin.String) : EventOrTransactionId()
    data class TransactionId(val `transactionId`: kotlin.String) : EventOrTransactionId()
}
