/*
 * Gson type token for List<GroupDto>, so parsed arrays hold typed elements.
 */
package rf.netelega.app.ui.screens

import com.google.gson.reflect.TypeToken
import rf.netelega.app.data.api.v1.GroupDto

class GroupListToken : TypeToken<List<GroupDto>>()
