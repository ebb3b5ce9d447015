package rf.netelega.app.ui.screens

import rf.netelega.app.data.api.v1.UserDto

/**
 * Актуальный профиль, запрошенный через сессию.
 */
suspend fun ApiViewModel.loadActualUser(): UserDto =
    session.request { token -> api.me(token) }
