package rf.netelega.app.ui.screens

import com.google.gson.reflect.TypeToken
import rf.netelega.app.data.api.v1.PostDto

/**
 * Target type for Gson when reading a single PostDto object.
 */
class PostToken : TypeToken<PostDto>()
