/*
 * Carries a single room ID as a value type with data-class equality.
 */
package rf.netelega.app.data.api.v1

data class E2eeRoomBinding(val room_id: String)
