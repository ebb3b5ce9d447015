/*
 * This token captures List<GroupDto>, so Gson keeps the element type while parsing.
 */
package rf.netelega.app.ui.screens

import com.google.gson.reflect.TypeToken

import rf.netelega.app.data.api.v1.GroupDto

class GoBackGroupListTypeToken : TypeToken<List<GroupDto>>()
