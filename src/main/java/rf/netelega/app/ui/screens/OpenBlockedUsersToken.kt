/*
 * Gson type token capturing List<UserDto> so the generic list deserializes intact.
 */
package rf.netelega.app.ui.screens

import com.google.gson.reflect.TypeToken
import rf.netelega.app.data.api.v1.UserDto

class OpenBlockedUsersToken : TypeToken<List<UserDto>>()
