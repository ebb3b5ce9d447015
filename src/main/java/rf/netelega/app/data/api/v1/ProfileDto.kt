/*
 * Pairs a user with a following flag.
 */
package rf.netelega.app.data.api.v1

data class ProfileDto(
    val user: UserDto,
    val following: Boolean,
)
