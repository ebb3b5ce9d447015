/*
 * Gson type token for deserializing a JSON array into List<UserDto>.
 */
package rf.netelega.app.ui.screens

import com.google.gson.reflect.TypeToken
import rf.netelega.app.data.api.v1.UserDto

internal class UserDtoListToken : TypeToken<List<UserDto>>()
