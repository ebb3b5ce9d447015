/*
 * Gson type token for ProfileDto, giving fromJson the full target type.
 */
package rf.netelega.app.ui.screens

import com.google.gson.reflect.TypeToken
import rf.netelega.app.data.api.v1.ProfileDto

class OpenUserProfileToken : TypeToken<ProfileDto>()
