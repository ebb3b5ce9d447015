package rf.netelega.app.calls

import rf.netelega.app.data.api.v1.UserDto

/**
 * state is "invited", "joined" or a state that no longer counts, such as "left"; muted and camera
 * are what the member last published.
 */
class RoomMember(val user: UserDto, val state: String, val muted: Boolean, val camera: Boolean)
