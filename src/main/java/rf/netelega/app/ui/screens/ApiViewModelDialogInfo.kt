package rf.netelega.app.ui.screens

import com.google.gson.Gson

/** Opens the info screen of the open chat: the group's, else the dialog's with the selected user. */
fun ApiViewModel.openChatInfo() {
    if (selectedGroup == null) {
        sharedMessages = emptyList()
        navigate("dialogInfo")
    } else {
        navigate("groupInfo")
        run(recover = true) { refreshGroupInfo() }
    }
}

/** The dialog's messages whose text holds [q]. */
fun ApiViewModel.searchInDialog(q: String) = loadShared("search", q)

fun ApiViewModel.saveDialogPreferences(theme: String) = run {
    val reply = put("dialogs/${selectedUser!!.id}/preferences", mapOf("theme" to theme))
    dialogPrefs = Gson().fromJson(reply, DialogPrefsTypeToken().type)
}
