package rf.netelega.app.ui.screens

import com.google.gson.reflect.TypeToken
import rf.netelega.app.data.api.v1.UserDto

/**
 * Target type for Gson when reading a single UserDto object.
 */
class UserToken : TypeToken<UserDto>()
