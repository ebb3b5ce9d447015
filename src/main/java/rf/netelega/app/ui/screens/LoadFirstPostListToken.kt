/*
 * Subclassing TypeToken keeps the generic List<PostDto> type available to Gson at runtime.
 */
package rf.netelega.app.ui.screens

import com.google.gson.reflect.TypeToken

import rf.netelega.app.data.api.v1.PostDto

private class LoadFirstPostListToken : TypeToken<List<PostDto>>()
