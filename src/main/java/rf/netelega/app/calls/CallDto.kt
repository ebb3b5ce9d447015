/*
 * One call's data; answer may be null and media_kind defaults to "audio".
 */
package rf.netelega.app.calls

import rf.netelega.app.data.api.v1.UserDto

class CallDto(val id: Long, val state: String, val incoming: Boolean, val peer: UserDto, val offer: String, val answer: String?, val media_kind: String = "audio")
