/*
 * Gson type token for parsing a JSON array into List<GroupDto>.
 */
package rf.netelega.app.ui.screens

import com.google.gson.reflect.TypeToken

import rf.netelega.app.data.api.v1.GroupDto

internal class MarkVisibleGroupsType : TypeToken<List<GroupDto>>()
