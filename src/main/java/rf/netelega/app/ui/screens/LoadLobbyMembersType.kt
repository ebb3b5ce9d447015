/*
 * Subclassing TypeToken lets Gson see the List<LobbyMember> element type at runtime.
 */
package rf.netelega.app.ui.screens

import com.google.gson.reflect.TypeToken

import rf.netelega.app.data.api.v1.LobbyMember

internal class LoadLobbyMembersType : TypeToken<List<LobbyMember>>()
