/*
 * Supplies Gson with the LobbyVoiceGrant type through a TypeToken subclass.
 */
package rf.netelega.app.ui.screens

import com.google.gson.reflect.TypeToken
import rf.netelega.app.data.api.v1.LobbyVoiceGrant

class ConnectLobbyDecodeType : TypeToken<LobbyVoiceGrant>()
