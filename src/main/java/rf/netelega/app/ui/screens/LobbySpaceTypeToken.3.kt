package rf.netelega.app.ui.screens

import com.google.gson.reflect.TypeToken

import rf.netelega.app.data.api.v1.LobbySpace

/**
 * Subclass keeps LobbySpace as a reified generic type for Gson.
 */
class LobbySpaceTypeToken : TypeToken<LobbySpace>()
