package rf.netelega.app.ui.screens

import com.google.gson.JsonElement

/** Reports to the server whether the app is currently active. */
suspend fun ApiViewModel.setForegroundPresence(active: Boolean): JsonElement =
    put("presence", mapOf("active" to active.toString(), "calls_version" to "2"))
