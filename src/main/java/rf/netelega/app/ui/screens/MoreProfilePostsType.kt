/*
 * Gson type token for parsing a JSON array into List<PostDto>.
 */
package rf.netelega.app.ui.screens

import com.google.gson.reflect.TypeToken

import rf.netelega.app.data.api.v1.PostDto

internal class MoreProfilePostsType : TypeToken<List<PostDto>>()
