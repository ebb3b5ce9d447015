/*
 * Pairs a numeric user id with its Matrix identifier string.
 */
package rf.netelega.app.data.api.v1

data class E2eeParticipant(val user_id: Long, val matrix_id: String)
