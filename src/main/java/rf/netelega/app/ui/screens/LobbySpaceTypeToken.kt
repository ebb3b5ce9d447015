/*
 * Subclassing TypeToken keeps LobbySpace as a runtime type for Gson parsing.
 */
package rf.netelega.app.ui.screens

import com.google.gson.reflect.TypeToken

import rf.netelega.app.data.api.v1.LobbySpace

class LobbySpaceTypeToken : TypeToken<LobbySpace>()
