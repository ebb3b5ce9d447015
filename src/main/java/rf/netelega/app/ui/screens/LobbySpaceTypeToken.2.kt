package rf.netelega.app.ui.screens

import com.google.gson.reflect.TypeToken

import rf.netelega.app.data.api.v1.LobbySpace

/** Тип для Gson при разборе ответа переименования канала лобби. */
class LobbySpaceTypeToken : TypeToken<LobbySpace>()
