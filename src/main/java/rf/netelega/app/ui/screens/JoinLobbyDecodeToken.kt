/*
 * Captures a single LobbySpace type at runtime so that Gson can decode it.
 */
package rf.netelega.app.ui.screens

import com.google.gson.reflect.TypeToken

import rf.netelega.app.data.api.v1.LobbySpace

private class JoinLobbyDecodeToken : TypeToken<LobbySpace>()
