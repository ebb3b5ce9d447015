/*
 * Supplies Gson with the LobbySpace type through a TypeToken subclass.
 */
package rf.netelega.app.ui.screens

import com.google.gson.reflect.TypeToken
import rf.netelega.app.data.api.v1.LobbySpace

class CreateLobbyDecodeType : TypeToken<LobbySpace>()
