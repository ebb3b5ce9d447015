/*
 * Subclassing TypeToken keeps the generic List<ActivityDto> type available to Gson at runtime.
 */
package rf.netelega.app.ui.screens

import com.google.gson.reflect.TypeToken

import rf.netelega.app.data.api.v1.ActivityDto

private class LoadFirstActivityListToken : TypeToken<List<ActivityDto>>()
