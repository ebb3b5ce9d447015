package rf.netelega.app.ui.screens

import rf.netelega.app.data.api.v1.UserDto

/** The signed-in user's settings for a dialog: the chat theme ("default", "blue", "mint", "rose", "dark"). */
data class DialogPrefs(val theme: String)

/** A dialog's details: the peer and the dialog's settings. */
data class DialogInfo(val user: UserDto, val prefs: DialogPrefs)
