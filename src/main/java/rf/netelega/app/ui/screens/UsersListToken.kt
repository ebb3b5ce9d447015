package rf.netelega.app.ui.screens

import com.google.gson.reflect.TypeToken
import rf.netelega.app.data.api.v1.UserDto

/**
 * Keeps the UserDto element type so Gson builds UserDto items.
 */
class UsersListToken : TypeToken<List<UserDto>>()
