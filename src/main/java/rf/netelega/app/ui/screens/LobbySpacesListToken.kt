package rf.netelega.app.ui.screens

import com.google.gson.reflect.TypeToken
import rf.netelega.app.data.api.v1.LobbySpace

/**
 * Captures List<LobbySpace> so Gson can build typed list elements.
 */
class LobbySpacesListToken : TypeToken<List<LobbySpace>>()
