/*
 * Supplies Gson with the UserDto type through a TypeToken subclass.
 */
package rf.netelega.app.ui.screens

import com.google.gson.reflect.TypeToken
import rf.netelega.app.data.api.v1.UserDto

class EditProfileDecodeType : TypeToken<UserDto>()
