/*
 * Wire shape describing an end-to-end encrypted chat's room, participants and membership digest.
 */
package rf.netelega.app.data.api.v1

data class E2eeChatDescriptor(
    val room_id: String?,
    val participants: List<E2eeParticipant>,
    val membership_digest: String,
    val mode: String? = null,
    val cloud_history_included: Boolean? = null,
)
