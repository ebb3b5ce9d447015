package rf.netelega.app.ui.screens

import com.google.gson.reflect.TypeToken
import rf.netelega.app.data.api.v1.PostDto

/**
 * Captures List<PostDto> for Gson when reading posts for a profile.
 */
class ProfilePostsToken : TypeToken<List<PostDto>>()
