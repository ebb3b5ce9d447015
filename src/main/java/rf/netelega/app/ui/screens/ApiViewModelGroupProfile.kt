/*
 * Sends the trimmed name, and an encoded picture when a URI is given, as a PUT to the selected
 * group's profile. It replaces selectedGroup with the parsed reply, then refreshes group info;
 * updateGroup runs this inside groupAction.
 */
package rf.netelega.app.ui.screens

import android.content.Context
import android.net.Uri

import com.google.gson.Gson

import rf.netelega.app.data.api.v1.GroupDto

private suspend fun ApiViewModel.performGroupProfileSave(name: String, uri: Uri?) {
    val values = mutableMapOf<String, Any?>("name" to name.trim())
    // The picture field is added only for a non-null URI, so a rename alone sends just the name.
    uri?.let { values["image_base64"] = image(it) }
    selectedGroup =
        Gson().fromJson<GroupDto>(
            put("groups/${selectedGroup!!.id}/profile", values),
            GroupDtoTypeToken().type,
        )
    refreshGroupInfo()
}

/** Renames the selected group and, when [avatar] is given, changes its picture. */
fun ApiViewModel.updateGroup(context: Context, group: GroupDto, name: String, avatar: Uri?, done: () -> Unit = {}, onError: (String) -> Unit = {}) =
    groupAction(done, onError) { performGroupProfileSave(name, avatar) }
