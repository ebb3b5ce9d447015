package rf.netelega.app.ui.screens

import rf.netelega.app.data.api.v1.UserDto

/** Загрузка профиля по токену. */
suspend fun ApiViewModel.fetchUser(token: String): UserDto = api.me(token)
