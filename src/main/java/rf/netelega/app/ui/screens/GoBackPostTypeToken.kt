/*
 * A Gson type token that lets Gson read JSON into a single PostDto.
 */
package rf.netelega.app.ui.screens

import com.google.gson.reflect.TypeToken

import rf.netelega.app.data.api.v1.PostDto

class GoBackPostTypeToken : TypeToken<PostDto>()
