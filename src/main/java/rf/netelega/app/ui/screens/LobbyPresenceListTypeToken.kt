/*
 * Subclassing keeps the full List<LobbyPresence> type, surviving erasure, for Gson.
 */
package rf.netelega.app.ui.screens

import com.google.gson.reflect.TypeToken

import rf.netelega.app.data.api.v1.LobbyPresence

class LobbyPresenceListTypeToken : TypeToken<List<LobbyPresence>>()
