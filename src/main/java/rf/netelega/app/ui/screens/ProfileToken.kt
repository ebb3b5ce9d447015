package rf.netelega.app.ui.screens

import com.google.gson.reflect.TypeToken
import rf.netelega.app.data.api.v1.ProfileDto

/**
 * Target type for Gson when reading a single ProfileDto object.
 */
class ProfileToken : TypeToken<ProfileDto>()
