/*
 * Carries one call's outcome and media kind as strings, with duration in seconds that may be null.
 */
package rf.netelega.app.data.api.v1

data class CallReceiptDto(val outcome: String, val duration_seconds: Int?, val media_kind: String)
