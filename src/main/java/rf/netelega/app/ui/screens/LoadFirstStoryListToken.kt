/*
 * Subclassing TypeToken keeps the generic List<StoryDto> type available to Gson at runtime.
 */
package rf.netelega.app.ui.screens

import com.google.gson.reflect.TypeToken

import rf.netelega.app.data.api.v1.StoryDto

private class LoadFirstStoryListToken : TypeToken<List<StoryDto>>()
