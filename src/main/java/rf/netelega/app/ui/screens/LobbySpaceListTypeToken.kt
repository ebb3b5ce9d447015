/*
 * Subclassing keeps the full List<LobbySpace> type, surviving erasure, for Gson.
 */
package rf.netelega.app.ui.screens

import com.google.gson.reflect.TypeToken

import rf.netelega.app.data.api.v1.LobbySpace

class LobbySpaceListTypeToken : TypeToken<List<LobbySpace>>()
