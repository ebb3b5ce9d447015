/*
 * This token captures List<DialogDto>, so Gson keeps the element type while parsing.
 */
package rf.netelega.app.ui.screens

import com.google.gson.reflect.TypeToken

import rf.netelega.app.data.api.v1.DialogDto

class GoBackDialogListTypeToken : TypeToken<List<DialogDto>>()
