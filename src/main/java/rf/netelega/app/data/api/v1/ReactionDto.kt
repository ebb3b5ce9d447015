/*
 * One emoji reaction with its count and a mine flag.
 */
package rf.netelega.app.data.api.v1

data class ReactionDto(
    val emoji: String,
    val count: Int,
    val mine: Boolean,
)
