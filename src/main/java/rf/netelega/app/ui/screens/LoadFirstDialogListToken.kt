/*
 * Subclassing TypeToken keeps the generic List<DialogDto> type available to Gson at runtime.
 */
package rf.netelega.app.ui.screens

import com.google.gson.reflect.TypeToken

import rf.netelega.app.data.api.v1.DialogDto

private class LoadFirstDialogListToken : TypeToken<List<DialogDto>>()
