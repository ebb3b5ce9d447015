/*
 * Gson type token for parsing a JSON array into List<LobbySpace>.
 */
package rf.netelega.app.ui.screens

import com.google.gson.reflect.TypeToken

import rf.netelega.app.data.api.v1.LobbySpace

internal class NavigateLobbySpacesType : TypeToken<List<LobbySpace>>()
