/*
 * Gson type token for parsing a JSON array into List<DialogDto>.
 */
package rf.netelega.app.ui.screens

import com.google.gson.reflect.TypeToken

import rf.netelega.app.data.api.v1.DialogDto

internal class MarkVisibleDialogsType : TypeToken<List<DialogDto>>()
