/*
 * Subclassing TypeToken keeps List<GroupDto> available to Gson at runtime, for decoding group
 * lists.
 */
package rf.netelega.app.ui.screens

import com.google.gson.reflect.TypeToken

import rf.netelega.app.data.api.v1.GroupDto

private class LoadFirstGroupListToken : TypeToken<List<GroupDto>>()
