/*
 * Subclassing TypeToken keeps List<LobbySpace> available to Gson at runtime, for decoding lobby
 * spaces.
 */
package rf.netelega.app.ui.screens

import com.google.gson.reflect.TypeToken

import rf.netelega.app.data.api.v1.LobbySpace

private class LeaveLobbySpaceListToken : TypeToken<List<LobbySpace>>()
